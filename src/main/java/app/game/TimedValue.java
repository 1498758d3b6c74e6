/*
 * Pairs an int value with its creation time, which is the current time or a given number of epoch
 * milliseconds.
 */
package app.game;

import java.util.Date;

public class TimedValue {
    public final int value;
    public final Date created;
     
    public TimedValue(int value) {
        this.value = value;
        this.created = new Date();
    }
    
    public TimedValue(int value, long time) {
        this.value = value;
        this.created = new Date(time);
    }
    
}
