/*
 * Recipe bean that fastjson fills from the cloud recipe list response. FryerRecipeActivity lists
 * its name, sends its id with the detail request, and shows the mode (through CookMenu), the time
 * and the steps in the detail dialog.
 */
package com.smart.fryer.bean;

/** A cloud recipe: its mode (data point 3 value), temperature (℃), time (min) and steps. */
public class RecipeDetailBean {
    /**
     * Sent as the recipe key when the details are requested.
     */
    private int id;
    private String name;
    /**
     * Raw value; FryerRecipeActivity turns it into a display name through CookMenu.
     */
    private String mode;
    private int temperature;
    /**
     * Shown in the detail text.
     */
    private int time;
    private String steps;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getSteps() {
        return steps;
    }

    public void setSteps(String steps) {
        this.steps = steps;
    }
}
