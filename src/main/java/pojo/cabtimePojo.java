/*
 * Holds five time strings, settable only through the constructor; the no-argument form leaves all
 * of them null.
 */
package pojo;

public class cabtimePojo {
    String ampm,hour_am,id,min,time;

    public cabtimePojo() {
    }

    /**
     * Argument order differs from field declaration order; because all five are strings, a call
     * with swapped arguments still compiles.
     */
    public cabtimePojo(String id, String time, String ampm, String min, String hour_am) {
        this.id = id;
        this.time = time;
        this.ampm = ampm;
        this.min = min;
        this.hour_am = hour_am;
    }

    public String getAmpm() {
        return ampm;
    }

    public String getHour_am() {
        return hour_am;
    }

    public String getId() {
        return id;
    }

    public String getMin() {
        return min;
    }

    public String getTime() {
        return time;
    }
}
