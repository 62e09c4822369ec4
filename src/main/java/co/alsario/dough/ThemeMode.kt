package co.alsario.dough

/** App appearance: follow the system, or force light/dark. */
enum class ThemeMode(val label: String) {
    /**
     * Entry order is the declaration order callers see through entries and ordinal.
     */
    SYSTEM("System default"),
    LIGHT("Light"),
    DARK("Dark"),
}
