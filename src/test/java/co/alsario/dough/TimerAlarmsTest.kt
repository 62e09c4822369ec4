package co.alsario.dough

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TimerAlarmsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private fun timing() = Screen().apply { click("Start cooking"); click("Start") }

    @Test
    fun startingATimerSchedulesItsAlarmAndPausingCancelsIt() {
        val screen = timing()
        assertEquals(screen.model.session!!.timers["mix"]!!.deadlineMillis, alarms.peekNextScheduledAlarm()!!.triggerAtTime)
        screen.click("Pause")
        assertNull(alarms.peekNextScheduledAlarm())
    }

    @Test
    fun storedRunningTimerIsReArmedAtStart() {
        val deadline = System.currentTimeMillis() + 60_000
        val timers = mapOf("mix" to DoughTimer(600, 60, deadline), "bench-rest" to DoughTimer(1800))
        val session = CookSession(batch = DoughBatch("neapolitan"), timers = timers).toJson().toString()
        app.getSharedPreferences("pizza-pig", Context.MODE_PRIVATE).edit().putString("session", session).commit()
        PizzaViewModel(app)
        assertEquals(listOf(deadline), alarms.scheduledAlarms.map { it.triggerAtTime })
    }

    @Test
    fun firedAlarmNotifiesAndItsTapOpensTheCookPage() {
        val screen = timing()
        alarms.fireAlarm(alarms.peekNextScheduledAlarm())
        shadowOf(Looper.getMainLooper()).idle()
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        val intent = shadowOf(notification.contentIntent).savedIntent
        screen.click("Plan")
        screen.controller.newIntent(intent)
        assertTrue("Discard" in screen.texts())
        assertEquals(1, Screen(intent).model.page)
    }
}
