/*
 * Pair condition that tests whether a region of the first actor meets a region of the second
 * actor, the viewport, the screen or the map. It holds when that outcome equals expectedHit.
 * regionType picks the first actor's rectangle, and regionSubType picks what it is tested against.
 * refresh resolves firstKey and secondKey through locate against the current actor. readFrom fills
 * the keys and both codes.
 */
package app.condition;

import script.PairCondition;
import d9.HeaderBase;
import app.sprite.TileMap;
import app.events.MathUtil;
import app.view.BaseActor;

import java.io.DataInputStream;

/**
 * 根据矩形区域相交测试评估游戏条件
 * 根据区域类型和相交行为检查实体是否与特定区域重叠
 */
public class RegionCondition extends PairCondition {
    // 区域类型标识符(选择哪个区域的标题来测试)
    private byte regionType;
    // 相交测试类型(对照什么类型的区域进行测试)
    private byte regionSubType;
    // 期望的相交结果(与实现相交或非相交)
    private boolean expectedHit;

    /**
     * 根据条件的区域类型选择适当的区域
     * 帮助器方法来为相交测试挑选正确的区域
     * @param subject 包含要测试的区域的主题对象
     * @return 匹配区域类型的区域,如果类型未选定则为空
     */
    private HeaderBase pickRegionByType(BaseActor subject) {
        // 根据主区域类型选择相应的区域
        switch (regionType) {
            // Codes 1 to 7 pick the actor's rectangles in this order. 0 and any other value return
            // null, and evaluate then falls back to the actor's point or its own screen test.
            case 1:
                return subject.rectOnScreen();
            case 2:
                return subject.getBounds();
            case 3:
                return subject.clipRect();
            case 4:
                return subject.attackRect();
            case 5:
                return subject.defRect();
            case 6:
                return subject.collideRect();
            case 7:
                return subject.eleAttackRect();
            default:
                return null;
        }
    }

    /**
     * 根据条件的相交行为挑选适当的区域
     * 帮助器方法来为相交目的选择正确的区域
     * @param target 包含要测试交集的区域的目标对象
     * @return 匹配相交类型的区域,如果类型未选定则为空
     */
    private HeaderBase pickRegionByValue(BaseActor target) {
        // 根据相交类型选择相应的区域
        switch (regionSubType) {
            // Target codes are 0–2 and 6–9, which are regionType's 1–7 shifted. Codes 3–5 never
            // reach this method because evaluate handles them without a target region.
            case 0:
                return target.rectOnScreen();
            case 1:
                return target.getBounds();
            case 2:
                return target.clipRect();
            case 6:
                return target.attackRect();
            case 7:
                return target.defRect();
            case 8:
                return target.collideRect();
            case 9:
                return target.eleAttackRect();
        }
        return null;
    }

    /**
     * 初始化条件,并解析矩形区域坐标
     * @param last 正在评估条件的当前对象
     */
    @Override
    public void refresh(BaseActor last) {
        // 首先调用超类初始化
        super.refresh(last);
        // 解析读取到的两个坐标值
        firstDefault = this.locate(last, firstKey);
        secondDefault = this.locate(last, secondKey);
    }

    /**
     * 评估区域相交条件,以确定是否命中或遗漏
     * @param first 要搜寻碰撞的主题对象
     * @param last 正在评估条件的当前对象
     * @return 如果相交测试的命中/遗漏行为匹配预期则返回 true
     */
    @Override
    public boolean evaluate(BaseActor first, BaseActor last) {
        // 从起始主题获取要测试的区域
        HeaderBase r1 = pickRegionByType(first);
        // 相交结果的初始值
        boolean isContact = true;

        // Actor-against-actor branch. A negative subtype also enters it, but pickRegionByValue
        // returns null for it, so evaluate ends with false.
        if ((regionSubType < 3) || (regionSubType == 6) || (regionSubType == 7) || (regionSubType == 8) || (regionSubType == 9)) {
            // 从目标对象获取要与之相交的区域
            HeaderBase r2 = pickRegionByValue(last);
            if (r2 != null) {
                // With no first region, the first actor's point (getX, getY) is tested instead.
                // Example: r2 at 0,0 with size 100x100 and the first actor at 50,50 gives contact
                // true.
                if (r1 == null) {
                    // 如果主区域不存在,测试点相交
                    isContact = r2.contains(first.getX(), first.getY());
                } else {
                    // 如果两个区域都存在,测试矩形相交
                    isContact = r2.intersects(r1);
                }
                // 只有当相交与期望匹配时才返回真
                return isContact == expectedHit;
            }
        } else if (regionSubType == 3) {
            // 计算视口左上角坐标
            int vpX = TileMap.getOffsetX() - TileMap.getCenterX();
            // The viewport's top-left is offset minus center. Example: offset 500,300 and center
            // 160,120 give 340,180, paired with the view's width and height.
            int vpY = TileMap.getOffsetY() - TileMap.getCenterY();
            // 如果主区域存在
            if (r1 != null) {
                // 测试与视口的矩形相交
                isContact = r1.intersects(vpX, vpY, TileMap.getViewWidth(), TileMap.getViewHeight());
            } else {
                // 测试对象本身与视口的矩形相交
                isContact = first.isInRect(vpX, vpY, TileMap.getViewWidth(), TileMap.getViewHeight());
            }
            return isContact == expectedHit;
        } else if (regionSubType == 4) {
            if (r1 != null) {
                TileMap map = first.getMap();
                int vpX = TileMap.getOffsetX() - TileMap.getCenterX();
                int vpY = TileMap.getOffsetY() - TileMap.getCenterY();
                // 调整矩形位置以考虑视口偏移
                r1.x -= vpX;
                r1.y -= vpY;
                // 使用地图查看端口对象测试包含情况
                return map.getViewport().contains(r1) == expectedHit;
            }
            // 如果主区域不存在,由对象本身进行测试
            isContact = first.isOnScreen();
            return isContact == expectedHit;
        } else if (regionSubType == 5) {
            // 获取对象所在地图
            TileMap map = first.getMap();
            // Map bounds start at 0,0 and span getWidth by getHeight of the first actor's map.
            if (r1 != null) {
                // 测试与完整地图维度的矩形相交
                isContact = r1.intersects(0, 0, map.getWidth(), map.getHeight());
            } else {
                // 测试对象坐标是否位于地图范围内
                isContact = MathUtil.rectContains(first.getX(), first.getY(), 0, 0, map.getWidth(), map.getHeight());
            }
            // 只有当相交与期望匹配时才返回真
            return isContact == expectedHit;
        }
        // Reached when the target region is missing or the subtype matches no branch. The result
        // is then false, whatever expectedHit says.
        return false;
    }

    // ========== 数据流序列化 ==========

    /**
     * 从游戏数据流读取条件参数
     * 解析: firstKey → secondKey → regionType → regionSubType → expectedHit
     * @param in 从游戏数据流读取的输入流
     * @throws Exception 如果数据流读取失败
     */
    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // Nine bytes in order: two short keys, regionType, regionSubType and the expected-hit
        // boolean.
        firstKey = in.readShort();       // 读取1个short
        secondKey = in.readShort();       // 读取1个short
        regionType = in.readByte();      // 读取1个byte
        regionSubType = in.readByte();   // 读取1个byte
        expectedHit = in.readBoolean();  // 读取1个boolean
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
