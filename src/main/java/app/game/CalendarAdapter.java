package app.game;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.belvomex.liketiles.MainActivity;
import com.belvomex.liketiles.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

// Adapter of a calendar grid covering the current month and the five months before it
public class CalendarAdapter extends BaseAdapter {
	/**
	 * Oldest month first. Each month owns a contiguous range of positions: a title row plus
	 * numRows rows of seven cells.
	 */
	public final List<CalendarInfo> months = new ArrayList<>();
	// position of today's cell; later positions are future dates
	public int lastPastPosition;
	public int selectedPosition = -1; // currently selected cell

	public final Context context;
	public final int cellWidth;
	public final int cellHeight;
	public int count = 0;

	public CalendarAdapter(Context context, int cellWidth, int cellHeight) {
		this.context = context;
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;

		final Calendar nowCal = Calendar.getInstance(AppUtils.usLocale);

		Calendar cal = (Calendar) nowCal.clone();
		// Zeroed to midnight so dayMillis yields the start of each day, which is the key passed to
		// getDailyChallengeState.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.DAY_OF_MONTH, 1);

		// populate past month[s] and this month
		for (;;) {
			CalendarInfo month = new CalendarInfo(cal);
			months.add(0, month);
			count += (month.numRows + 1) * 7;
			Log.i("Logitile", month.toString());
			if (months.size() < 6) {
				// A fresh clone per month keeps the calendar given to the previous CalendarInfo
				// from being moved by the next step back.
				cal = (Calendar) cal.clone();
				cal.add(Calendar.MONTH, -1);
			} else {
				break;
			}
		}

		// firstPosition holds a month's first position and lastPosition its last, e.g. a 5-row
		// month starting at 0 takes (5+1)*7 = 42 positions, 0..41.
		int start = 0;
		for (CalendarInfo month : months) {
			month.firstPosition = start;
			start += (month.numRows + 1) * 7;
			month.lastPosition = start - 1;
		}

		// Today is in the last month, so every position after this one is a future day or padding.
		lastPastPosition = positionOf(nowCal);
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CalendarInfo month = monthAt(position);
        if (month == null) { // this should never happen
            return new TextView(context);
        }
        
        TextView cell;
        if (convertView == null) {
            cell = new TextView(context);
        } else {
            cell = (TextView) convertView;
        }

        // Cells are recycled, so each branch resets gravity, typeface, layout params and padding
        // set by the other.
        cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        // Only the first position renders the seven-cell-wide title; the other six title positions
        // get day number 0 and render blank.
        if (position == month.firstPosition) {
            // month title row
            cell.setGravity(Gravity.CENTER_VERTICAL);
            cell.setTypeface(Typeface.DEFAULT_BOLD);
            cell.setLayoutParams(
                    new GridView.LayoutParams(cellWidth * 7, cellHeight));
            cell.setPadding(Dimens.dp(8), 0, 0, 0);
            cell.setText(month.monthName);
            cell.setTextColor(0xff000000);
            cell.setBackgroundColor(0xffd7e3af);
        } else {
            cell.setGravity(Gravity.CENTER);
            cell.setTypeface(Typeface.DEFAULT);
            // calendar cell
            cell.setLayoutParams(
                    new GridView.LayoutParams(cellWidth, cellHeight ));
            cell.setPadding(0, 0, 0, 0);
            int date = dayNumber(month, position);
            if (date > 0) {
                cell.setText(String.valueOf(date));

                // get date for this cell
                long cellMillis = dayMillis(month, date);

                // solved state of this day's challenge, or null
                IntPair state = ((MainActivity)context).game.getDailyChallengeState(cellMillis);

                if (position <= lastPastPosition) {
                    // past date
                    cell.setTextColor(0xff000000);
                    if (state != null) {
                        // solved
                        cell.setText("");
                        if (position == selectedPosition) {
                            // successful and selected
                            cell.setBackgroundResource(R.drawable.calendar_solved_selected);
                        } else {
                            // successful and unselected
                            cell.setBackgroundResource(R.drawable.calendar_solved);
                        }
                        // Returning here keeps the drawable; the shared path below would clear the
                        // background to transparent.
                        return cell;
                    } else {
                        // unsolved
                        cell.setText(String.valueOf(date));
                        if (position == selectedPosition) {
                            // unsolved and selected
                            cell.setBackgroundResource(R.drawable.calendar_selected);
                            return cell;
                        }
                    }
                } else {
                    // future date
                    cell.setText(String.valueOf(date));
                    cell.setTextColor(0xff888888);
                }

                cell.setBackgroundColor(0x00000000);
            } else {
                cell.setText("");
                cell.setBackgroundColor(0x00000000);
            }
        }

        return cell;
    }

    /**
     * Adds dayNumber - 1 days to the month's first day, e.g. day 15 gives the first plus 14 days.
     * Values of 1 or less give the first itself.
     */
    public final long dayMillis(CalendarInfo month, int dayNumber) {
        Calendar cal = (Calendar) month.calendar.clone();
        if (dayNumber > 1) cal.add(Calendar.DAY_OF_MONTH, dayNumber - 1);
        Date cellDate = cal.getTime();
        return cellDate.getTime();
    }

    /**
     * Returns the 1-based day, or 0 for the title row, leading blanks before firstWeekday,
     * trailing blanks, or positions outside this month. E.g. with firstWeekday 3, title + 10 is
     * day 1.
     */
    public final int dayNumber(final CalendarInfo month, final int position) {
        if (position < month.firstPosition || position > month.lastPosition) {
            return 0;
        }

        int r = position - month.firstPosition;
        if (r < 7) {
            return 0; // title row
        }

        // the first row after the title holds no day numbers
        r -= 7;
        if (r < month.firstWeekday) return 0;
        if (r >= month.firstWeekday + month.daysInMonth) return 0;
        return r - month.firstWeekday + 1;
    }

    /**
     * Inverse of dayNumber over the shown months; returns -1 if c's month isn't among them.
     */
    public final int positionOf(Calendar c) {
        int Y = c.get(Calendar.YEAR);
        int M = c.get(Calendar.MONTH);
        for (CalendarInfo month : months) {
            if (Y == month.calendar.get(Calendar.YEAR) && M == month.calendar.get(Calendar.MONTH)) {
                int dayOne = month.firstPosition + 7 + month.firstWeekday;
                int D = c.get(Calendar.DAY_OF_MONTH);
                return dayOne + D - 1;
            }
        }
        return -1;
    }

	/**
	 * Returns 0 when nothing valid is selected, including the initial -1.
	 */
	public long selectedMillis() {
		CalendarInfo month = monthAt(selectedPosition);
		if (month == null) return 0;
		int d = dayNumber(month, selectedPosition);
		if (d <= 0) return 0;
		return dayMillis(month, d);
	}

	public final CalendarInfo monthAt(int position) {
    	for (CalendarInfo month : months) {
    		if (position >= month.firstPosition && position <= month.lastPosition) return month;
    	}
    	return null;
	}

	// try to select cell at position
    public boolean select(int position) {
        CalendarInfo month = monthAt(position);
        if (month == null) return false;
        int dayNumber = dayNumber(month, position);
        if (dayNumber <= 0) return false;
        if (position > lastPastPosition) return false;
        selectedPosition = position;
        return true;
    }

    public int getCount() {
		return count;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}
}
