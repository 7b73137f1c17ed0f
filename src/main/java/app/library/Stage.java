/*
 * Keeps two lazily created lists of symbols, overlays and ordinary items, and drives them frame by
 * frame. add configures and starts a symbol and puts it on one list, update and updateOverlays
 * draw each list, and remove, clear and dispose close symbols as they leave. Completion listeners
 * run only after a whole list has been drawn, and every one receives the anchor most recently
 * passed to add, which both lists share.
 */
package app.library;

import app.graphics.Canvas;
import java.util.ArrayList;
import java.util.List;
import util.Releasable;
import symbol.Anchor;
import symbol.Symbol;

/**
 * @package library
 */
public class Stage implements Releasable {

    /**
     * 位置
     */
    protected Anchor anchor;

    /**
     * Overlay列表
     */
    private List<Symbol> overlays;

    /**
     * 列表
     */
    private List<Symbol> items;

    /**
     * 待通知监听的列表
     */
    private List<Symbol> listenerQueue;

    /**
     * 关闭并清空列表
     */
    private void closeItems(List<Symbol> paramList) {
        // Null entries are skipped when closing; the list object is kept but emptied.
        if (paramList != null) {
            for (Symbol item : paramList) {
                if (item != null)
                    item.close();
            }
            paramList.clear();
        }
    }

    /**
     * 获得列表 范围
     */
    private int indexOfItem(List<Symbol> paramList,
            Symbol paramSymbol) {
        // Linear scan returning the index of the first element for which isSameAs matches, or -1
        // when none does or the list is empty.
        int i = paramList.size();
        for (int j = 0;; j++) {
            if (j >= i) {
                return -1;
            }

            if (paramList.get(j).isSameAs(paramSymbol))
                return j;
        }
    }

    /**
     * 选择子
     */
    private List<Symbol> selectList(boolean paramBoolean) {
        List<Symbol> localList = null;
        // True picks the overlay list and false the item list; each is created on first use, so
        // add works again after dispose has dropped them.
        if (paramBoolean) {
            if (overlays == null)
                overlays = new ArrayList<Symbol>();
            localList = overlays;
        } else {
            if (items == null)
                items = new ArrayList<Symbol>();
            localList = items;
        }
        return localList;
    }

    /**
     * 挂接事件
     */
    private void queueListener(Symbol paramSymbol) {
        if (listenerQueue == null)
            listenerQueue = new ArrayList<Symbol>();
        listenerQueue.add(paramSymbol);
    }

    /**
     * 更新列表并通知监听
     */
    private void updateList(List<Symbol> paramList,
            Canvas paramCanvas) {
        if (paramList != null) {
            int i = paramList.size();
            for (int j = 0; j < i; j++) {
                Symbol localSymbol = paramList.get(j);
                // A finished looping symbol is restarted here, and a finished symbol with a
                // listener is queued rather than notified at once.
                if (localSymbol.isFinished()) {
                    if (localSymbol.isLooping())
                        localSymbol.start();
                    if (localSymbol.getListener() != null)
                        queueListener(localSymbol);
                }

                localSymbol.draw(paramCanvas);
            }

            // Listeners run after the indexed pass, so a callback that changes the list cannot
            // shift it mid-walk; the queue is emptied for the next pass.
            if (listenerQueue != null) {
                for (Symbol localSymbol : listenerQueue) {
                    localSymbol.getListener().onComplete(anchor, localSymbol);
                }
                listenerQueue.clear();
            }
        }
    }

    /**
     * 移除
     */
    public void remove(Symbol paramSymbol) {
        // Overlays are searched first: a match there is closed and removed and the items are left
        // alone; otherwise the first match among the items is removed.
        int i = -1;
        if (overlays != null) {
            i = indexOfItem(overlays, paramSymbol);
            if (i > -1) {
                overlays.get(i).close();
                overlays.remove(i);
                return;
            }
        }
        if (items != null) {
            i = indexOfItem(items, paramSymbol);
            if (i > -1) {
                items.get(i).close();
                items.remove(i);
            }
        }
    }

    /**
     * 更新
     */
    public void update(Canvas paramCanvas) {
        updateList(items, paramCanvas);
    }

    /**
     * 关闭所有
     */
    public void clear() {
        if (overlays != null) {
            for (Symbol item : overlays) {
                item.close();
            }
            overlays.clear();
        }
        if (items != null) {
            for (Symbol item : items) {
                item.close();
            }
            items.clear();
        }
    }

    /**
     * 更新Overlays
     */
    public void updateOverlays(Canvas paramCanvas) {
        updateList(overlays, paramCanvas);
    }

    /**
     * 释放
     */
    @Override
    public void dispose() {
        // Unlike clear, the lists are dropped after closing and are rebuilt lazily by the next
        // add.
        listenerQueue = null;
        closeItems(overlays);
        closeItems(items);
        overlays = null;
        items = null;
    }

    /**
     * 添加
     */
    public boolean add(Symbol paramSymbol, Anchor paramAnchor,
            int paramInt1, int paramInt2, boolean paramBoolean1,
            boolean paramBoolean2, boolean paramBoolean3,
            Symbol.Listener paramListener) {
        List<Symbol> list = selectList(paramBoolean2);
        // Overwrites the shared anchor, so listeners of symbols added earlier are later called
        // with this newer anchor.
        anchor = paramAnchor;
        // Relative offsets are measured from the anchor: an anchor at (100, 50) with offsets (10,
        // -5) places the symbol at (110, 45).
        if (paramBoolean3) {
            paramInt1 += paramAnchor.getX();
            paramInt2 += paramAnchor.getY();
        }

        paramSymbol.setPosition(paramInt1, paramInt2);
        paramSymbol.setListener(paramListener);
        paramSymbol.setAnchor(paramAnchor);
        paramSymbol.setLooping(paramBoolean1);
        paramSymbol.setRelative(paramBoolean3);
        paramSymbol.start();
        list.add(paramSymbol);

        return true;
    }

}
