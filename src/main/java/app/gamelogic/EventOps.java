/*
 * Static helpers for event scripts that read and change values addressed by an object type code
 * and an index. Types 0, 1, 2, 5 and 8 are slots on the given BaseActor, while 3, 4 and 6 come
 * from the game database held by GameContext and types 6 and 7 are changed through GameWorld's
 * core player. Writes go through applyStateOp, which reads the current slot, combines it with the
 * script value using applyIntOp, and stores the result back. Type 5 index 18 is vertical speed and
 * goes through applyDoubleOp instead. The rest are small list, direction, text and flag-bit
 * utilities.
 */
package app.gamelogic;

import app.text.GameContext;
import app.view.BaseActor;
import app.view.Player;
import game.data.Attribute;
import game.data.GameDatabase;
import game.data.ItemData;
import game.data.VariableSlot;
import game.save.GameWorld;

import java.util.List;

/**
 * 事件脚本运算辅助逻辑。
 */
public final class EventOps {

    /**
     * True for types 3, 4, 6 and 7, the codes that applyStateOp resolves through GameContext's
     * database or GameWorld's core player rather than the passed actor.
     */
    public static boolean isGameDataType(byte objType) {
        return objType == 3
                || objType == 4
                || objType == 6
                || objType == 7;
    }

    /**
     * Only type 5 is read as a double from the actor; any other type yields NaN instead of a
     * number.
     */
    public static double readGameValue(BaseActor base, byte objType, int idx) {
        if (objType != 5) {
            return Double.NaN;
        }
        return base.getDoubleValue(objType, idx);
    }

    public static void setStateValue(BaseActor base, byte objType, short idx, double value, byte op) {
        // 类型 5 的索引 18 为纵向速度，按 double 计算
        if (objType == 5 && idx == 18) {
            base.setVSpeed(applyDoubleOp(op, base.getVSpeed(), value));
            return;
        }
        // The cast truncates toward zero, so 2.7 becomes 2 and -2.7 becomes -2 for every slot
        // other than vertical speed.
        applyStateOp(base, objType, idx, (int) value, op);
    }

    /**
     * Integer reading of a slot: actor-held types go to getValueOf, types 3, 4 and 6 read the
     * database entry, type 7 reads as 0 and any unknown type gives -1.
     */
    public static int getStateValue(BaseActor base, byte objType, int idx) {
        switch (objType) {
            case 0:
            case 1:
            case 2:
            case 5:
            case 8:
                return base.getValueOf(objType, idx);
            case 3:
                return GameContext.getInstance().getGameDataAddin().getSystemVariate(idx).getValue();
            case 4:
                return GameContext.getInstance().getGameDataAddin().getTask(idx).getValue();
            case 6:
                return GameContext.getInstance().getGameDataAddin().getGoods(idx).getCount();
            case 7:
                return 0;
            default:
                new Exception();
                return -1;
        }
    }

    // 运算: 0 加, 1 赋值, 2 随机, 3 加随机, 4 减, 5 减随机, 6-9 满足条件时取 a
    public static double computeDoubleValue(byte op, double current, int a, int b) {
        switch (op) {
            case 0:
                return current + a;
            case 1:
                return a;
            case 2:
                // Picks a whole number in the inclusive range a to b: with a = 2 and b = 5,
                // Math.random() * 4 + 2 lies in [2, 6) and the floor gives 2, 3, 4 or 5.
                return (int) Math.floor(Math.random() * (b - (a - 1)) + a);
            case 3:
                return current + (int) Math.floor(Math.random() * (b - (a - 1)) + a);
            case 4:
                return current - a;
            case 5:
                return current - (int) Math.floor(Math.random() * (b - (a - 1)) + a);
            case 6:
                // Ops 6 and 9 both keep the smaller of current and a, and ops 7 and 8 keep the
                // larger; for current 10 and a 7, op 6 gives 7 and op 7 gives 10.
                if (current > a) {
                    return a;
                }
                break;
            case 7:
                if (current < a) {
                    return a;
                }
                break;
            case 8:
                if (a > current) {
                    return a;
                }
                break;
            case 9:
                if (a < current) {
                    return a;
                }
                break;
            default:
                break;
        }
        // Unknown op codes and unmet conditions leave current unchanged.
        return current;
    }

    // 运算: 0 加, 1 赋值, 2 随机, 3 加随机, 4 减, 5 减随机, 6-9 满足条件时取 a
    public static int computeIntValue(byte op, int current, int a, int b) {
        // Same op table as computeDoubleValue but in int arithmetic, so a sum past
        // Integer.MAX_VALUE wraps to a negative number.
        switch (op) {
            case 0:
                return current + a;
            case 1:
                return a;
            case 2:
                return (int) Math.floor(Math.random() * (b - (a - 1)) + a);
            case 3:
                return current + (int) Math.floor(Math.random() * (b - (a - 1)) + a);
            case 4:
                return current - a;
            case 5:
                return current - (int) Math.floor(Math.random() * (b - (a - 1)) + a);
            case 6:
                if (current > a) {
                    return a;
                }
                break;
            case 7:
                if (current < a) {
                    return a;
                }
                break;
            case 8:
                if (a > current) {
                    return a;
                }
                break;
            case 9:
                if (a < current) {
                    return a;
                }
                break;
            default:
                break;
        }
        return current;
    }

    // 运算: 0 加, 1 赋值, 2 减, 3-6 满足条件时取 a
    public static int applyIntOp(byte op, int current, int a) {
        // No random ops in this table, so the comparison codes start at 3: ops 3 and 6 keep
        // min(current, a), ops 4 and 5 keep max; for current 3 and a 8, op 3 leaves 3 and op 4
        // gives 8.
        switch (op) {
            case 0:
                return current + a;
            case 1:
                return a;
            case 2:
                return current - a;
            case 3:
                if (current > a) {
                    return a;
                }
                break;
            case 4:
                if (current < a) {
                    return a;
                }
                break;
            case 5:
                if (a > current) {
                    return a;
                }
                break;
            case 6:
                if (a < current) {
                    return a;
                }
                break;
            default:
                break;
        }
        return current;
    }

    // 运算: 0 加, 1 赋值, 2 减, 3-6 满足条件时取 a
    public static double applyDoubleOp(byte op, double current, double a) {
        // Same codes as applyIntOp in double arithmetic; applyStateOp and setStateValue use it for
        // vertical speed so fractions are kept.
        switch (op) {
            case 0:
                return current + a;
            case 1:
                return a;
            case 2:
                return current - a;
            case 3:
                if (current > a) {
                    return a;
                }
                break;
            case 4:
                if (current < a) {
                    return a;
                }
                break;
            case 5:
                if (a > current) {
                    return a;
                }
                break;
            case 6:
                if (a < current) {
                    return a;
                }
                break;
            default:
                break;
        }
        return current;
    }

    public static void applyStateOp(BaseActor base, byte objType, short idx, int value, byte op) {
        switch (objType) {
            case 0:
                // Attributes are stored as short, so the int result is narrowed: 40000 would wrap
                // to -25536.
                base.setBaseInfo(idx, (short) applyIntOp(op, base.attributes[idx], value));
                break;
            case 1:
                base.setProperty(idx, applyIntOp(op, base.properties[idx], value));
                break;
            case 2:
                base.customData[idx] = applyIntOp(op, base.customData[idx], value);
                break;
            case 3:
                VariableSlot slot = GameContext.getInstance().getGameDataAddin().getSystemVariate(idx);
                slot.setValue(applyIntOp(op, slot.getValue(), value));
                break;
            case 4:
                Attribute task = GameContext.getInstance().getGameDataAddin().getTask(idx);
                // Task values are also narrowed to short after the operation.
                task.setValue((short) applyIntOp(op, task.getValue(), value));
                break;
            case 5:
                // Index 18 is vertical speed; the int value is widened to double and combined with
                // applyDoubleOp.
                if (idx == 18) {
                    base.setVSpeed(applyDoubleOp(op, base.getVSpeed(), value));
                } else {
                    // The current value is read with getHitInfo and the result written with
                    // setStat.
                    base.setStat(idx, applyIntOp(op, base.getHitInfo(idx), value));
                }
                break;
            case 6:
                GameDatabase gameDataAddin = GameContext.getInstance().getGameDataAddin();
                Player core = GameWorld.getCore();
                ItemData data = gameDataAddin.getGoods(idx);
                // Goods change only by a signed amount through addGoods, so assignment turns into
                // a difference from the database count: a count of 3 assigned 10 adds 7.
                if (op == 0) {
                    core.addGoods(idx, value);
                } else if (op == 1) {
                    core.addGoods(idx, value - data.getCount());
                } else if (op == 2) {
                    core.addGoods(idx, -value);
                }
                break;
            case 7:
                // Equipment likewise changes through addEquipment with a signed amount, with op 2
                // passing the negated value.
                Player player = GameWorld.getCore();
                if (op == 0) {
                    player.addEquipment(idx, value);
                } else if (op == 1) {
                } else if (op == 2) {
                    player.addEquipment(idx, -value);
                }
                break;
            case 8:
                // Handled like customData, but on the actor's unifiedCustomData array.
                base.unifiedCustomData[idx] = applyIntOp(op, base.unifiedCustomData[idx], value);
                break;
            default:
                break;
        }
    }

    /**
     * Linear scan; comparing against the boxed element unboxes it, so the match is numeric, and a
     * null element throws NullPointerException.
     */
    public static boolean containsShort(List<Short> values, short value) {
        for (int i = 0; i < values.size(); i++) {
            if (value == values.get(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same numeric, unboxing scan as containsShort for Integer lists.
     */
    public static boolean containsInt(List<Integer> values, int value) {
        for (int i = 0; i < values.size(); i++) {
            if (value == values.get(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Directions are 0 up, 1 down, 2 left and 3 right, so the opposite one flips the lowest bit.
     */
    public static byte opposite(byte direction) {
        return (byte) (direction ^ 1);
    }

    /**
     * Every occurrence of the literal token playerName is replaced with the current player name
     * from GameContext; text without the token comes back as given.
     */
    public static String replacePlayerName(String text) {
        if (text.contains("playerName")) {
            text = text.replace("playerName", GameContext.getInstance().getPlayerName());
        }
        return text;
    }

    // 成对互换: 0 <-> 1, 2 <-> 3
    public static byte mapCompareType(byte op) {
        switch (op) {
            case 0:
                return 1;
            case 1:
                return 0;
            case 2:
                return 3;
            case 3:
                return 2;
            default:
                // Any code outside 0 to 3 maps to -1.
                return -1;
        }
    }

    /**
     * Only the low 16 bits of bits are used; the mask is inverted and ANDed in, so flags 0x0F with
     * bits 0x05 gives 0x0A.
     */
    public static short clearBits(short flags, int bits) {
        return (short) (flags & (short) ~(bits & 0xffff));
    }

    /**
     * ORs in the low 16 bits of bits: flags 0x0A with bits 0x05 gives 0x0F.
     */
    public static short setBits(short flags, int bits) {
        return (short) (flags | ((short) (bits & 0xffff)));
    }

    /**
     * True when any of the given bits is set, not all of them; masking flags to 0xffff stops sign
     * extension, so bit 15 tests correctly and bits above 15 never match.
     */
    public static boolean hasBits(short flags, int bits) {
        return (((flags & 0xffff) | 0) & bits) != 0;
    }
}
