/*
 * Selectable app languages with display labels; a null tag means follow the system setting.
 */
package co.alsario.dough

enum class AppLanguage(val label: String, val tag: String?) {
    SYSTEM("System default", null),
    ENGLISH("English", "en"),
    SPANISH("Español", "es"),
    ITALIAN("Italiano", "it"),
    PORTUGUESE("Português", "pt"),
}
