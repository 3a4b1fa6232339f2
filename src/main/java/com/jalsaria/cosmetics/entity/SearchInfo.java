/*
 * Bundles three result lists, each starting empty. getVideodemand returns the same list object as
 * getCourse, so setCourse changes both.
 */
package com.jalsaria.cosmetics.entity;

import java.util.ArrayList;
import java.util.List;

public class SearchInfo {

    /**
     * Lists start empty, but the setters accept null, after which the matching getter returns
     * null.
     */
    private List<SearchTeacherInfo> teacher = new ArrayList<>();
    private List<SearchTutorisInfo> course = new ArrayList<>();
    private List<UserLiveEntity> live = new ArrayList<>();

    public List<SearchTeacherInfo> getTeacher() {
        return teacher;
    }

    public void setTeacher(List<SearchTeacherInfo> teacher) {
        this.teacher = teacher;
    }

    public List<SearchTutorisInfo> getCourse() {
        return course;
    }

    public void setCourse(List<SearchTutorisInfo> course) {
        this.course = course;
    }

    /** 点播(教程)结果, 即 course */
    public List<SearchTutorisInfo> getVideodemand() {
        return course;
    }

    public List<UserLiveEntity> getLive() {
        return live;
    }

    public void setLive(List<UserLiveEntity> live) {
        this.live = live;
    }
}
