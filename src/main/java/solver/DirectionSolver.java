/*
 * Works on the rooms of a glyph from one side, left or right, fixed at construction. buildScript
 * derives an Entity from the rooms' indexes and levels, giving each level one of three roles by
 * level modulo 3, and filterRules then clears rooms that disagree with it. countByIndex builds
 * that entity, runs measureRuns and counts the remaining rooms per level, while prune clears rooms
 * that break the level order down this side. The filtering steps write null into the array
 * returned by getRooms.
 */
package solver;

import common.Coordinate;

@SuppressWarnings("unused")
final class DirectionSolver extends Glyph {

    private final boolean left;

    DirectionSolver(Bounds bounds, boolean left) {
        super(bounds);
        this.left = left;
    }

    /**
     * Keeps a room only when its level is at most the entity's level and the value derived from
     * its index matches the entity field chosen by level modulo 3; every other room is set to null
     * in place.
     */
    private void filterRules(Room[] rooms, Entity script) {

        for (int i = 0; i < rooms.length; i++) {

            Room room = rooms[i];
            
            if (rooms[i] == null) continue;

            // reduce the room index modulo 30
            int columnIndex = room.getIndex() % 30;

            int level = room.getLevel();

            // in case of too high level room clear it
            if (level > script.getLevel()) {
                rooms[i] = null;
                continue;
            }

            // left, offset = 0; right, offset = 2;
            // compensates level before applying modulo
            if (!left) level += 2;

            switch (level % 3) {

                // check column against the start value
                case 0:
                    // Example: index 37 gives column index 7, which matches only a start of 22.
                    if (columnIndex * 3 + 1 != script.getStart()) {
                        rooms[i] = null;
                    }
                    break;

                // check for row / column match
                case 1:
                    // Column index 7 stands for row 2 and column 1.
                    if (!(columnIndex / 3 == script.getRow() && columnIndex % 3 == script.getColumn())) {
                        rooms[i] = null;
                    }
                    break;

                // check column against the target value
                case 2:
                    // The target is compared one above the column index, so index 37 (column index
                    // 7) matches only a target of 8.
                    columnIndex++;

                    if (columnIndex != script.getTarget()) {
                        rooms[i] = null;
                    }

                    break;
            }

        }
    }

    private void updateRules() {
        for (Room r : getRooms()) {
            if (r == null) continue;
            r.update();
        }
    }

    /**
     * Scans indexes from toIndex of this side's upper corner y up to, but not including, toIndex
     * of the lower corner y, refreshing each room. A room whose level rises by other than 0 or 1
     * over the current run, drops included, is cleared when its level is at least the entity's
     * level; otherwise the run restarts at it.
     */
    private void measureRuns(Entity script) {
        Bounds bounds = getBounds();
        Coordinate start = left ? bounds.getLowStart() : bounds.getLowEnd();
        Coordinate end = left ? bounds.getHighStart() : bounds.getHighEnd();

        int from = toIndex((int) start.getY());
        int to = toIndex((int) end.getY());

        int lastLevel = -1;
        int run = 0;
        int maxRun = 1;

        Room[] rooms = getRooms();
        for (int i = from; i < to; i++) {

            if (rooms[i] == null) continue;
            Room room = rooms[i];

            room.update();
            int diff = room.getLevel() - lastLevel;

            if (diff == 0) {
                run++;
            } else if (diff == 1) {
                maxRun = Math.max(maxRun, run);
                run = 1;
                lastLevel = room.getLevel();
            } else {
                if (room.getLevel() >= script.getLevel()) {
                    rooms[i] = null;
                } else {
                    run = 1;
                    lastLevel = room.getLevel();
                }
            }
        }
    }

    /**
     * Refreshes the rooms and filters them against the given entity, then walks this side's index
     * range keeping a room only when its level stays the same or rises by one, or rises further
     * with enough empty slots before it.
     */
    void prune(Entity script) {
        Room[] rooms = getRooms();

        // refresh rooms
        updateRules();

        // remove rooms not matching the entity
        filterRules(rooms, script);

        Bounds bounds = getBounds();
        Coordinate start = left ? bounds.getLowStart() : bounds.getLowEnd();
        Coordinate end = left ? bounds.getHighStart() : bounds.getHighEnd();

        int from = toIndex((int) start.getY());
        int to = toIndex((int) end.getY());

        int lastLevel = -1;
        int run = 0;
        int maxRun = 1;

        for (int i = from; i < to; i++) {

            if (rooms[i] == null) continue;
            Room room = rooms[i];

            int diff = room.getLevel() - lastLevel;

            if (diff == 0) {
                run++;
            } else if (diff == 1) {
                maxRun = Math.max(maxRun, run);
                run = 1;
                lastLevel = room.getLevel();
            } else {
                // A drop in level always clears the room; lastLevel starts at -1, so a first room
                // at level 0 counts as a rise of 1.
                if (diff < 0) {
                    rooms[i] = null;
                } else {
                    // A larger rise is kept only below the entity's level and when the rise is no
                    // larger than the room's index.
                    if (room.getLevel() >= script.getLevel() || diff > i) {
                        rooms[i] = null;
                    } else {
                        // widen the step by the longest run seen so far
                        if (maxRun > 2) {
                            // Example: a rise of 2 after a longest completed run of 4 becomes 4.
                            diff *= maxRun - 2;
                        }

                        // drop the room when the step reaches the first index
                        // or a preceding room within the step is still present
                        boolean stop = diff >= i;

                        for (int k = 1; k <= diff && stop == false; k++) {

                            if (rooms[i - k] != null) {
                                stop = true;
                            }

                        }

                        if (stop) {
                            rooms[i] = null;
                            continue;
                        }

                        // A kept room starts a new run at its level.
                        run = 1;
                        lastLevel = room.getLevel();
                    }
                }
            }
        }
    }

    /**
     * Returns null when buildScript gives no entity; otherwise each result slot n counts the rooms
     * still present at level n, after buildScript and measureRuns have cleared some, for n below
     * the entity's level. Example: levels 0, 0 and 1 with an entity level of 3 give [2, 1, 0];
     * higher levels are left out.
     */
    int[] countByIndex() {

        Entity e = buildScript();
        if (e == null) return null;

        measureRuns(e);

        int len = e.getLevel();
        int[] results = new int[len];

        for (Room r : getRooms()) {
            if (r == null) continue;

            int index = r.getLevel();

            if (index >= len) continue;

            results[index]++;
        }

        return results;
    }

    /**
     * Refreshes every non-null room and uses the first value collected in each role. It returns
     * null when a role has no value, when the first target is not positive, or when the first
     * start plus the first num % 3 value falls outside 3 to 90, and otherwise clears the rooms
     * that disagree with the entity it built.
     */
    Entity buildScript() {
        final Room[] rooms = getRooms();

        final IntList startPosSet = new IntList();
        final IntList lvl0Set = new IntList();
        final IntList lvl1Set = new IntList();
        final IntList lvl2Set = new IntList();

        for (Room e : rooms) {

            if (e == null) continue;

            e.update();

            int num = e.getIndex() % 30;

            // left, offset = 0; right, offset = 2;
            // compensates level before applying modulo
            int lvl = e.getLevel();
            if (!left) lvl += 2;

            switch (lvl % 3) {

                case 0:
                    startPosSet.add(num * 3 + 1);
                    break;

                // collect row / column values
                case 1:
                    // Example: num 7 adds 2 to lvl2Set and 1 to lvl1Set.
                    lvl2Set.add(num / 3);
                    lvl1Set.add(num % 3);
                    break;

                case 2:
                    num += 1;
                    lvl0Set.add(num);
                    break;
            }
        }

        if (lvl0Set.toArray().length == 0 || startPosSet.toArray().length == 0 || lvl1Set.toArray().length == 0 || lvl2Set.toArray().length == 0 || lvl0Set.toArray()[0] <= 0 || startPosSet.toArray()[0] + lvl1Set.toArray()[0] < 3
                || startPosSet.toArray()[0] + lvl1Set.toArray()[0] > 90) return null;

        Entity ret = new Entity(lvl0Set.toArray()[0], startPosSet.toArray()[0], lvl1Set.toArray()[0], lvl2Set.toArray()[0]);

        // remove rooms not matching the built entity
        filterRules(rooms, ret);

        return ret;
    }

    boolean isLeft() {
        return left;
    }

    @Override
    public String toString() {
        return "IsLeft: " + left + "\n" + super.toString();
    }

}
