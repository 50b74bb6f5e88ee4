/*
 * Holds one log row's date, category, domain and update text as final fields, set once in the
 * constructor, so an entry never changes after it is built. isSection always answers false, which
 * marks it as an entry row rather than a title.
 */
package com.solletor.barcindia.android.ekometer.models;

/**
 * One log entry. The date is "yyyy-MM-dd HH:mm:ss", as the adapters parse it.
 */
public class LogModel implements Item {
    private final String date;
    private final String category;
    private final String domain;
    private final String update;

    public LogModel(String date, String category, String domain, String update) {
        this.date = date;
        this.category = category;
        this.domain = domain;
        this.update = update;
    }

    public String getDate() {
        return date;
    }

    public String getCategory() {
        return category;
    }

    public String getDomain() {
        return domain;
    }

    public String getUpdate() {
        return update;
    }

    @Override
    public boolean isSection() {
        return false;
    }
}
