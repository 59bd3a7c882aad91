package com.wellelin.al8aleez.Models;

/**
 * One lesson of a series, made from its title, 1-based number, time text and raw audio resource.
 * It keeps the title and the resource, which LessonsActivity.playSong hands to MediaPlayer.create.
 */
public class Lesson {
    private String name;
    private int audio;

    public Lesson(String name, int number, String time, int audio) {
        this.name = name;
        this.audio = audio;
    }

    public String getName() {
        return name;
    }

    public int getAudio() {
        return audio;
    }
}
