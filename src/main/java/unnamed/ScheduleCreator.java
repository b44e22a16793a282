/*
 * Serves as the Parcelable creator for Schedule: createFromParcel builds a Schedule through its
 * Parcel constructor and newArray returns a Schedule array.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.schedule.entities.Schedule;

public final class ScheduleCreator implements Parcelable.Creator {
    public Schedule parseSchedule(Parcel in){
        return new Schedule(in);
    }
    
    public Schedule[] createScheduleArray(int size){
        return new Schedule[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return parseSchedule(source);
    }

    @Override
    public Object[] newArray(int size) {
        // The array is a real Schedule[] of the given size with null slots, so size 3 gives three
        // nulls.
        return createScheduleArray(size);
    }
}
