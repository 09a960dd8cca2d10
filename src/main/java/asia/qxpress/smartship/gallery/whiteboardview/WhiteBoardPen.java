/*
 * Keeps one pen stroke as an Android Path to draw and, alongside it, an ordered list of integer
 * points plus the stroke's colour and width. The save methods add each point to the list and then
 * extend the Path, so the two stay in step only while points go through them; a plain moveTo or
 * lineTo changes the Path alone.
 */
package asia.qxpress.smartship.gallery.whiteboardview;

import android.graphics.Path;

import java.util.ArrayList;

/**
 * 펜 한 획: 색, 굵기와 지나간 점(int[2] {x, y})을 순서대로 기록하는 Path
 */
public class WhiteBoardPen extends Path {
    private int color;
    private int width;
    private final ArrayList<int[]> pathPoints = new ArrayList<>();

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Hands out the live list rather than a copy, so a caller that edits it changes this stroke's
     * record.
     */
    public ArrayList<int[]> getPathPoints() {
        return pathPoints;
    }

    public void saveMoveTo(float x, float y) {
        // The cast truncates toward zero, so x = 10.7 is recorded as 10 while the Path gets 10.7;
        // the list can sit up to a pixel off the drawn line.
        pathPoints.add(new int[]{(int) x, (int) y});
        moveTo(x, y);
    }

    public void saveLineTo(float x, float y) {
        pathPoints.add(new int[]{(int) x, (int) y});
        lineTo(x, y);
    }

    /**
     * The int overloads widen and call the float versions, so each point is still recorded exactly
     * once.
     */
    public void saveMoveTo(int x, int y) {
        saveMoveTo((float) x, (float) y);
    }

    public void saveLineTo(int x, int y) {
        saveLineTo((float) x, (float) y);
    }

    /**
     * 기록된 점의 수
     */
    public int size() {
        return pathPoints.size();
    }
}
