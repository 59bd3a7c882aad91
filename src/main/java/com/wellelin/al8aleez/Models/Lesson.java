package com.wellelin.al8aleez.Models;

/**
 * One lesson of a series: its title, its 1-based number, a time text and the raw audio resource
 * that LessonsActivity.playSong hands to MediaPlayer.create.
 */
public class Lesson {
    private String name;
    private int index;

    public Lesson(String name, int number, String time, int index) {
        this.name = name;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }
}
