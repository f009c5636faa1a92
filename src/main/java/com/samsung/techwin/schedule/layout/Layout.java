/*
 * Holds one screen layout: ID, name, numeric layout type, screen mode and segments keyed by camera
 * UID. getCellCount turns the layout type code into the number of cells it shows. getSegments
 * hands out the live map, so callers see and change the same segments.
 */
package com.samsung.techwin.schedule.layout;

import android.util.SparseArray;

public class Layout {
    private int id;
    /**
     * The name starts as "None", and setName keeps it non-null.
     */
    private String name = "None";
    private int layoutType;
    private SparseArray<Segment> segments = new SparseArray<>();
    private int screenMode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void addSegment(Segment segment) {
        if (segment != null) {
            // Segments are keyed by camera UID, not channel. A later segment with the same camera
            // UID replaces the earlier one, and null is ignored.
            segments.put(segment.getCameraUid(), segment);
        }
    }

    public void setName(String name) {
        // Null or empty input resets the name to "None", so getName never returns null or an empty
        // string.
        if (name == null || name.length() == 0) {
            this.name = "None";
        } else {
            this.name = name;
        }
    }

    public String getName() {
        return name;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * Codes 1 to 11 give rising counts from 4 up to 64. Codes 12 to 14 and 17 to 20 give other
     * counts, some of them repeats, such as 6 for both 2 and 12. Code 0, codes 15 and 16, and any
     * unlisted code keep the default of 1, so type 3 gives 9 while type 15 gives 1.
     */
    public int getCellCount() {
        int cellCount = 1;

        switch(layoutType) {
            case 1:
                cellCount = 4;
                break;

            case 2:
                cellCount = 6;
                break;

            case 3:
                cellCount = 9;
                break;

            case 4:
                cellCount = 12;
                break;

            case 5:
                cellCount = 16;
                break;

            case 6:
                cellCount = 20;
                break;

            case 7:
                cellCount = 25;
                break;

            case 8:
                cellCount = 30;
                break;

            case 9:
                cellCount = 36;
                break;

            case 10:
                cellCount = 49;
                break;

            case 11:
                cellCount = 64;
                break;

            case 12:
                cellCount = 6;
                break;

            case 13:
                cellCount = 8;
                break;

            case 14:
                cellCount = 10;
                break;

            case 17:
                cellCount = 12;
                break;

            case 18:
                cellCount = 13;
                break;

            case 19:
                cellCount = 17;
                break;

            case 20:
                cellCount = 21;
                break;
        }

        return cellCount;
    }

    public void setScreenMode(int screenMode) {
        this.screenMode = screenMode;
    }

    public int getScreenMode() {
        return screenMode;
    }

    public SparseArray<Segment> getSegments() {
        return segments;
    }
}
