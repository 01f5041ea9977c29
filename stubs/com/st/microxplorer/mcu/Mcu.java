/*
 * Stand-in for the host application's microcontroller description.
 */
package com.st.microxplorer.mcu;

public class Mcu {
    private final String name;
    private final String family;

    public Mcu(String name, String family) {
        this.name = name;
        this.family = family;
    }

    public String getName() {
        return name;
    }

    public String getFamily() {
        return family;
    }
}
