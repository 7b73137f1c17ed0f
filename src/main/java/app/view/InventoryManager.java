/*
 * Keeps one shared inventory of goods and equipment instances and mirrors it into the grid slots
 * of scrolling containers. Goods are database records held in goodsList, and each record's count
 * is its stock; an entry whose count is zero stays in the list as a reusable gap, and
 * goodsKindCount tracks the entries that still hold stock. Equipment instances sit in
 * equipmentList, where a null entry marks a free gap and equipmentCount tracks the non-null
 * entries. Both counts are checked against capacities that start at zero, so a capacity must be
 * set or read before anything can be added. Equip, unequip, use, craft and decompose calls move
 * items between these lists and a player's worn-equipment arrays and property table, and readFrom
 * and writeTo store both lists in the same field order.
 */
package app.view;

import util.Releasable;
import app.io.StreamReadable;
import app.io.StreamWritable;
import app.scrolllist.ItemSlot;
import app.scrolllist.ScrollingItemContainer;
import app.text.GameContext;
import app.ui.widget.Display2;
import game.data.Equipment2;
import game.data.EquipmentInstance;
import game.data.GameDatabase;
import game.data.GameItem;
import game.data.ItemData;
import game.data.ItemEntry;
import game.data.PartyStock;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InventoryManager implements Releasable, StreamReadable, StreamWritable {
   /**
    * Set by the constructor and cleared by dispose; getInstance creates a new manager whenever
    * this is null.
    */
   private static InventoryManager instance;
   /**
    * Upper bound on goodsKindCount, the number of kinds with stock, not on the size of goodsList,
    * which may also hold emptied entries.
    */
   private int goodsCapacity;
   /**
    * Upper bound on equipmentCount, the number of non-null entries, not on the size of
    * equipmentList, which may also hold null gaps.
    */
   private int equipCapacity;
   private int goodsKindCount;
   private int equipmentCount;
   /**
    * List positions match grid slot indices in the bind and show methods; zero-count entries are
    * dropped only by the sort methods.
    */
   private List<ItemData> goodsList;
   /**
    * Null entries keep the other instances at fixed indices so their grid slots stay valid; only
    * the sort methods strip them.
    */
   private List<EquipmentInstance> equipmentList;

   private InventoryManager() {
      // The constructor registers itself, so later getInstance calls return this object until
      // dispose clears the field.
      instance = this;
      this.goodsKindCount = 0;
      this.equipmentCount = 0;
      this.goodsList = new ArrayList();
      this.equipmentList = new ArrayList();
   }

   /**
    * Removes the first non-null instance whose equipment id equals equip's id, through
    * removeEquipment with clearFromType true. In the loop, a non-matching entry continues to the
    * next one, and an exhausted iterator sets ei to null so the method returns false.
    */
   private boolean removeFirstEquipment(Equipment2 equip) {
      Iterator iterator = this.equipmentList.iterator();

      EquipmentInstance ei;
      while(true) {
         if(iterator.hasNext()) {
            ei = (EquipmentInstance)iterator.next();
            if(ei == null || ei.getEquipment().getId() != equip.getId()) {
               continue;
            }
         } else {
            ei = null;
         }

         if(ei != null) {
            return this.removeEquipment(ei, true);
         }

         return false;
      }
   }

   /**
    * Lazily creates the manager on first use; after dispose, the next call builds a fresh, empty
    * manager with both capacities at zero.
    */
   public static InventoryManager getInstance() {
      return instance == null?new InventoryManager():instance;
   }

   /**
    * Adds the instance to the list first and then decorates the grid control at the same index, so
    * the grid must have at least as many controls as the list has entries. Returns false with the
    * grid untouched when the equipment capacity is full.
    */
   protected boolean bindEquipmentToSlot(EquipmentInstance equipIns, ScrollingItemContainer bagSlotGrid, int align, int brushWidth, int brushHeight, int brushAlpha) {
      int invIndex = this.addEquipment(equipIns);
      if(invIndex == -1) {
         return false;
      } else {
         Equipment2 equip = equipIns.getEquipment();
         ItemSlot invSlot = (ItemSlot)bagSlotGrid.getControl(invIndex);
         invSlot.setTag(equipIns);
         invSlot.addUIPainter(equip, align, brushWidth, brushHeight, brushAlpha);
         return true;
      }
   }

   /**
    * Charges the cost of the chosen decomposition recipe against player property 16 and then adds
    * every listed part to the inventory. When the cost exceeds the property, it returns null and
    * changes nothing. For example, with property 16 at 50 and a cost of 80, the result is -30, so
    * null is returned and 50 is kept.
    */
   protected ItemEntry[] decomposeItem(Player player, GameItem dq, int decomposeTypeIndex) {
      GameDatabase db = GameContext.getCurrent().getGameDataAddin();
      PartyStock decomp = dq.getDecompositionParts()[decomposeTypeIndex];
      int moneyLeft = player.getProperty(16);
      moneyLeft -= decomp.getMoney();
      if(moneyLeft < 0) {
         return null;
      } else {
         player.setProperty(16, moneyLeft);
         ItemEntry[] parts = decomp.getPartsElements();

         for(int index = 0; index < parts.length; ++index) {
            ItemEntry item = parts[index];
            // Item type 0 marks equipment, and each unit becomes its own new instance. Other types
            // are goods, added to the shared record in a single call with the full count.
            if(item.getItemType() == 0) {
               for(int i = 0; i < item.getItemCount(); ++i) {
                  this.addEquipment(((Equipment2)db.getEquipments()[item.getItemID()]).create());
               }
            } else {
               ItemData disPart = (ItemData)db.getGoodsDatas()[item.getItemID()];
               this.addGoods(disPart, item.getItemCount());
            }
         }

         return parts;
      }
   }

   /**
    * Sets the entry to null instead of removing it, so every later entry keeps its index and its
    * grid slot. With clearFromType true, the instance is also detached from its Equipment2 record.
    * Returns false for null or for an instance not found in the list.
    */
   protected boolean removeEquipment(EquipmentInstance equip, boolean clearFromType) {
      if(equip != null) {
         Equipment2 datum = equip.getEquipment();
         if(clearFromType) {
            datum.removeInstance(equip);
         }

         int idx = this.equipmentList.indexOf(equip);
         if(idx != -1) {
            this.equipmentList.set(idx, (EquipmentInstance)null);
            --this.equipmentCount;
            return true;
         }
      }

      return false;
   }

   /**
    * Lowers the record's count and returns what is left; a null item returns 0. The kind count
    * drops only when the stock lands exactly on zero. For example, a count of 5 consumed by 5
    * gives 0 and one fewer kind. The record stays in goodsList as a gap.
    */
   protected int consumeGoods(ItemData item, int count) {
      if(item != null) {
         item.setCount(item.getCount() - count);
         int currAmount = item.getCount();
         if(currAmount == 0) {
            --this.goodsKindCount;
         }

         return currAmount;
      } else {
         return 0;
      }
   }

   /**
    * Matches on equipment id, so any instance of the same equipment counts, not just a particular
    * instance.
    */
   protected boolean hasEquipment(Equipment2 equip) {
      Iterator iterator = this.equipmentList.iterator();

      EquipmentInstance ei;
      do {
         if(!iterator.hasNext()) {
            return false;
         }

         ei = (EquipmentInstance)iterator.next();
      } while(ei == null || ei.getEquipment().getId() != equip.getId());

      return true;
   }

   /**
    * Fills the first null gap, or appends when there is none, and returns the index used. The
    * capacity check uses the equipment count, so a free gap can be filled even when the list
    * size has reached the capacity.
    */
   protected int addEquipment(EquipmentInstance equip) {
      Equipment2 datum = equip.getEquipment();
      datum.addInstance(equip);
      // Example: the list [a, null, b] with count 2 and capacity 3 passes this check, and the loop
      // below places the new instance at index 1, leaving the list size at 3.
      if(this.equipmentCount >= this.equipCapacity) {
         System.out.println("装备栏已满，不可添加装备！");
         return -1;
      } else {
         ++this.equipmentCount;
         int idx = this.equipmentList.size();

         for(int i = 0; i < idx; ++i) {
            if((EquipmentInstance)this.equipmentList.get(i) == null) {
               this.equipmentList.set(i, equip);
               return i;
            }
         }

         // No gap was found, so the instance is appended and its index is the old list size.
         this.equipmentList.add(equip);
         return idx;
      }
   }

   /**
    * Consumes goods and refreshes one slot. At zero stock the slot is fully cleared, and otherwise
    * it shows the new count. A valueIntegerPlaces of -1 selects plain decimal text; any other
    * value is passed to setDigitalText.
    */
   protected void refreshGoodsSlot(ItemData gbd, int abatementCount, ItemSlot uiGridItem, short valueIntegerPlaces) {
      int currAmount = this.consumeGoods(gbd, abatementCount);
      if(currAmount == 0) {
         uiGridItem.setTag((Object)null);
         uiGridItem.setText((String)null);
         uiGridItem.clearUIPainters();
         uiGridItem.clearUIActions();
         uiGridItem.clearShapes();
      } else {
         if(valueIntegerPlaces == -1) {
            uiGridItem.setText(String.valueOf(currAmount));
         } else {
            uiGridItem.setDigitalText(currAmount, valueIntegerPlaces);
         }
      }

   }

   /**
    * The kind count is read before adding: when it grows, a new goods kind was placed in the
    * slot, so the slot needs its tag and painter as well as the count.
    */
   protected boolean bindGoodsToSlot(ItemData good, int count, ScrollingItemContainer bagSlotGrid, int align, int brushWidth, int brushHeight, int brushAlpha) {
      int oldKinds = this.goodsKindCount;
      int goodIndex = this.addGoods(good, count);
      if(goodIndex == -1) {
         return false;
      } else {
         ItemSlot goodSlot = (ItemSlot)bagSlotGrid.getControl(goodIndex);
         // When the kind count is unchanged, the goods were stacked onto an existing slot, so only
         // the count text needs updating.
         if(oldKinds != this.goodsKindCount) {
            goodSlot.setTag(good);
            goodSlot.addUIPainter(good, align, brushWidth, brushHeight, brushAlpha);
            goodSlot.setText(String.valueOf(good.getCount()));
         } else {
            goodSlot.setText(String.valueOf(good.getCount()));
         }

         return true;
      }
   }

   protected int getEquipmentCount() {
      return this.equipmentCount;
   }

   /**
    * Returns the live list rather than a copy, so a caller that changes it also changes the
    * manager's state and its counts.
    */
   protected List<EquipmentInstance> getEquipmentList() {
      return this.equipmentList;
   }

   protected int getGoodsKindCount() {
      return this.goodsKindCount;
   }

   /**
    * Returns the live goods list, including zero-count entries that are still waiting to be
    * reused.
    */
   protected List<ItemData> getGoodsList() {
      return this.goodsList;
   }

   /**
    * Redraws the grid with equipment. A tag of -1 shows every entry at its own list position. Any
    * other tag clears each slot and then packs only the entries of that type into consecutive
    * slots from 0. For example, with [type1 A, null, type2 B, type1 C] and tag 1, slot 0 shows A,
    * slot 1 shows C, and the rest stay empty.
    */
   protected void showEquipmentByType(byte tag, ScrollingItemContainer bagSlotGrid, int align, int brushWidth, int brushHeight, int brushAlpha) {
      int capacity = this.equipmentList.size();
      List<Display2> gridItems = bagSlotGrid.getControls();
      int gridSize = gridItems.size();
      int i;
      int equipIndex;
      if(tag != -1) {
         i = 0;
         equipIndex = 0;

         while(i < gridSize) {
            ItemSlot uiGridItem = (ItemSlot)gridItems.get(i);
            uiGridItem.setTag((Object)null);
            uiGridItem.setText((String)null);
            uiGridItem.clearUIPainters();
            uiGridItem.clearUIActions();
            uiGridItem.clearShapes();
            // Once the list is exhausted, the remaining slots keep the cleared state set just
            // above.
            if(equipIndex < capacity) {
               EquipmentInstance dataPair = null;
               Equipment2 datum = null;

               // skip empty entries and equipment of other types
               for(; equipIndex < capacity; ++equipIndex) {
                  dataPair = (EquipmentInstance)this.equipmentList.get(equipIndex);
                  if(dataPair != null) {
                     datum = dataPair.getEquipment();
                     if(datum != null && datum.getType() == tag) {
                        break;
                     }
                  }

                  // Reset on every skipped entry, so a scan that runs off the end leaves datum
                  // null and the slot empty.
                  datum = null;
               }

               if(datum != null) {
                  // Moves past the entry just placed, so the next slot continues the scan after
                  // it.
                  ++equipIndex;
                  uiGridItem.setTag(dataPair);
                  uiGridItem.addUIPainter(datum, align, brushWidth, brushHeight, brushAlpha);
               }
            }

            ++i;
         }
      } else {
         // This branch does not clear slots first. It sets each slot's tag by list index and
         // replaces painters only for non-null entries, and it needs at least as many grid
         // controls as list entries.
         for(i = 0; i < capacity; ++i) {
            ItemSlot uiGridItem = (ItemSlot)gridItems.get(i);
            EquipmentInstance dataPair = (EquipmentInstance)this.equipmentList.get(i);
            uiGridItem.setTag(dataPair);
            if(dataPair != null) {
               uiGridItem.clearUIPainters();
               uiGridItem.addUIPainter(dataPair.getEquipment(), align, brushWidth, brushHeight, brushAlpha);
            }
         }
      }

   }

   /**
    * Returns the index of the goods entry, or -1 when count is below 1 or the number of kinds has
    * reached capacity. The capacity check runs even when stacking onto a kind that already has
    * stock.
    */
   protected int addGoods(ItemData gbd, int count) {
      if(count < 1) {
         return -1;
      } else if(this.goodsKindCount >= this.goodsCapacity) {
         System.out.println("物品栏已满，不可添加物品！");
         return -1;
      } else {
         int size = this.goodsList.size();
         int idx = this.goodsList.indexOf(gbd);
         int currAmount = gbd.getCount();
         // A kind that already has stock is only increased, and its current position is returned.
         if(currAmount > 0) {
            gbd.setCount(currAmount + count);
            return this.goodsList.indexOf(gbd);
         } else {
            int i = 0;
            int emptyGap = 0;

            // look for the first entry whose goods have run out
            while(true) {
               // The scan finds the first entry whose stock has run out; emptyGap becomes -1 when
               // none exists.
               if(emptyGap >= size) {
                  emptyGap = -1;
                  break;
               }

               if(((ItemData)this.goodsList.get(emptyGap)).getCount() == 0) {
                  break;
               }

               i = emptyGap;
               ++emptyGap;
            }

            // With no emptied entry, the loop below finds none either, so the goods are appended
            // and size is returned as their index.
            if(emptyGap == -1) {
               for(; i < size; ++i) {
                  if(((ItemData)this.goodsList.get(i)).getCount() == 0) {
                     gbd.setCount(count);
                     this.goodsList.set(i, gbd);
                     ++this.goodsKindCount;
                     return i;
                  }
               }

               this.goodsList.add(gbd);
               gbd.setCount(count);
               ++this.goodsKindCount;
               return size;
            } else {
               // Removes any other entry for the same record, so the kind occupies a single entry.
               // For example, [A(0), B(3), C(0)] adding C with count 2 gives emptyGap 0 and idx 2;
               // C is removed to give [A, B], then placed at 0 to give [C(2), B(3)], and 0 is
               // returned.
               if(idx != emptyGap) {
                  this.goodsList.remove(gbd);
               }

               gbd.setCount(count);
               this.goodsList.set(emptyGap, gbd);
               ++this.goodsKindCount;
               return emptyGap;
            }
         }
      }
   }

   /**
    * Clears the first worn slot of the instance's type that holds this instance, subtracts its
    * property bonuses from the role, and returns the instance to the inventory. Returns the
    * inventory index from addEquipment, or -1 from it.
    */
   protected int unequipItem(Player role, EquipmentInstance equip) {
      byte equipmentIndex = equip.getEquipment().getType();

      for(int slot = 0; slot < role.putOnEquipments[equipmentIndex].length; ++slot) {
         if(role.putOnEquipments[equipmentIndex][slot] == equip) {
            role.putOnEquipments[equipmentIndex][slot] = null;
            break;
         }
      }

      int[] equipPropertyData = equip.getPropertyDatas();
      int propertyCount = equipPropertyData.length;

      for(int libIdx = 0; libIdx < propertyCount; ++libIdx) {
         // Indices 0, 2 and 12 through 16 are never changed directly; 0 and 2 are only rescaled
         // when 1 and 3 change.
         if((libIdx < 12 || libIdx > 16) && libIdx != 0 && libIdx != 2) {
            int tLP = role.properties[libIdx] - equipPropertyData[libIdx];
            // keep the current value in proportion to the changed maximum, never dropping a non-zero value to zero
            if(libIdx == 1) {
               if(role.properties[1] != 0) {
                  // Example: with property 0 at 30 and property 1 at 100, an item giving 20 to
                  // property 1 makes tLP 80, and property 0 becomes 30*80/100 = 24. The product is
                  // computed in long so large values do not overflow int.
                  boolean dataChanged = role.properties[0] == 0;
                  role.properties[0] = (int)((long)role.properties[0] * tLP / (long)role.properties[1]);
                  if(!dataChanged && role.properties[0] == 0) {
                     role.properties[0] = 1;
                  }
               }
            } else if(libIdx == 3 && role.properties[3] != 0) {
               boolean wasZero = role.properties[2] == 0;
               role.properties[2] = (int)((long)role.properties[2] * tLP / (long)role.properties[3]);
               if(!wasZero && role.properties[2] == 0) {
                  role.properties[2] = 1;
               }
            }

            // Written after the rescale, so the ratio above divides by the old value still stored
            // at that index.
            role.setProperty(libIdx, tLP);
         }
      }

      return this.addEquipment(equip);
   }

   /**
    * A null bagSlotGrid is allowed, and then only the data is changed; otherwise the slot at the
    * returned index is decorated.
    */
   protected boolean unequipToSlot(Player role, EquipmentInstance equip, ScrollingItemContainer bagSlotGrid, int align, int brushWidth, int brushHeight, int brushAlpha) {
      int invIndex = this.unequipItem(role, equip);
      if(invIndex == -1) {
         return false;
      } else {
         if(bagSlotGrid != null) {
            Equipment2 equip0 = equip.getEquipment();
            ItemSlot equipSlot = (ItemSlot)bagSlotGrid.getControl(invIndex);
            equipSlot.setTag(equip);
            equipSlot.addUIPainter(equip0, align, brushWidth, brushHeight, brushAlpha);
         }

         return true;
      }
   }

   /**
    * Equips into the slot that findBestEquipmentSlot picks, with no grid updates, since the source
    * slot and grid are null.
    */
   protected int equipItem(Player role, EquipmentInstance equip) {
      return this.equipItemAuto(role, equip, (ItemSlot)null, (ScrollingItemContainer)null, 0, 0, 1, 1);
   }

   /**
    * Equips into the given worn slot index with no grid updates.
    */
   protected int equipItemAt(Player role, EquipmentInstance equip, int index) {
      return this.equipItemInSlot(role, equip, index, (ItemSlot)null, (ScrollingItemContainer)null, 0, 0, 1, 1);
   }

   /**
    * Returns -1 without changes when the equipment's limit level is above role property 13.
    * Otherwise the instance leaves the inventory but stays attached to its type, any item already
    * in that worn slot is unequipped back into the inventory (and the grid when given), and the
    * new bonuses are applied. Returns the worn slot index.
    */
   protected int equipItemInSlot(Player role, EquipmentInstance equip, int index, ItemSlot soruceGrid, ScrollingItemContainer slot, int align, int brushWidth, int brushHeight, int brushAlpha) {
      Equipment2 equip0 = equip.getEquipment();
      int propIdx;
      if(equip0.getLimitLevel() > role.properties[13]) {
         return -1;
      } else {
         byte equipmentIndex = equip0.getType();
         this.removeEquipmentFromSlot(equip, false, soruceGrid);
         EquipmentInstance[] equipArr = role.getPutOnEquipment(equipmentIndex);
         EquipmentInstance lib = equipArr[index];
         if(lib != null) {
            this.unequipToSlot(role, lib, slot, align, brushWidth, brushHeight, brushAlpha);
         }

         role.putOnEquipments[equipmentIndex][index] = equip;
         int[] equipPropertyData = equip.getPropertyDatas();

         // Runs from the last index down, and properties 0 and 2 are rescaled before setProperty
         // stores the new maximum at 1 or 3. Example: with property 0 at 24 and property 1 at 80,
         // a bonus of 20 gives 24*100/80 = 30. Unlike unequipItem, there is no clamp to 1 here.
         for(propIdx = equipPropertyData.length - 1; propIdx > -1; --propIdx) {
            if((propIdx < 12 || propIdx > 16) && propIdx != 0 && propIdx != 2) {
               int newValue = role.properties[propIdx] + equipPropertyData[propIdx];
               if(propIdx == 1) {
                  if(role.properties[1] != 0) {
                     role.properties[0] = (int)((long)role.properties[0] * newValue / (long)role.properties[1]);
                  }
               } else if(propIdx == 3 && role.properties[3] != 0) {
                  role.properties[2] = (int)((long)role.properties[2] * newValue / (long)role.properties[3]);
               }

               role.setProperty(propIdx, newValue);
            }
         }

         return index;
      }
   }

   /**
    * Picks the worn slot by type through findBestEquipmentSlot, then follows the same path as
    * equipItemInSlot.
    */
   protected int equipItemAuto(Player role, EquipmentInstance equip, ItemSlot srcEquipSlot, ScrollingItemContainer bagScrollGrid, int align, int brushWidth, int brushHeight, int brushAlpha) {
      Equipment2 equip0 = equip.getEquipment();
      int slotId = role.findBestEquipmentSlot(equip0.getType());
      return this.equipItemInSlot(role, equip, slotId, srcEquipSlot, bagScrollGrid, align, brushWidth, brushHeight, brushAlpha);
   }

   /**
    * Clears every grid slot, then fills slot i from goods entry i when its stock is positive and
    * its order id lies in the inclusive range minOrder to maxOrder. Entries that are filtered out
    * leave empty slots at their positions rather than being packed.
    */
   protected void showGoods(ScrollingItemContainer bagSlotGrid, int align, int brushWidth, int brushHeight, int brushAlpha, short valueIntegerPlaces, int minOrder, int maxOrder) {
      List<Display2> gridItems = bagSlotGrid.getControls();
      int capacity = this.goodsList.size();

      for(int i = 0; i < gridItems.size(); ++i) {
         ItemSlot uiGridItem = (ItemSlot)gridItems.get(i);
         uiGridItem.setTag((Object)null);
         uiGridItem.setText((String)null);
         uiGridItem.clearUIPainters();
         uiGridItem.clearUIActions();
         uiGridItem.clearShapes();
         if(i < capacity) {
            ItemData good = (ItemData)this.goodsList.get(i);
            int count = good.getCount();
            int orderId = good.getOrderId();
            if(count > 0 && orderId >= minOrder && orderId <= maxOrder) {
               uiGridItem.setTag(good);
               uiGridItem.addUIPainter(good, align, brushWidth, brushHeight, brushAlpha);
               if(valueIntegerPlaces == -1) {
                  uiGridItem.setText(String.valueOf(count));
               } else {
                  uiGridItem.setDigitalText(count, valueIntegerPlaces);
               }
            }
         }
      }

   }

   /**
    * Strips null gaps, which shifts the indices of later entries, then bubble-sorts by equipment
    * order id and redraws. Only strict comparisons swap, so equal order ids keep their relative
    * order. An equipmentType of -1 shows every entry; other types leave non-matching positions
    * empty.
    */
   protected void sortAndShowEquipment(byte equipmentType, ScrollingItemContainer bagSlotGrid, int align, int brushWidth, int brushHeight, int brushAlpha, boolean isAscending) {
      int i0;
      // Iterates backwards so removing an entry does not skip the one after it.
      for(i0 = this.equipmentList.size() - 1; i0 >= 0; --i0) {
         if((EquipmentInstance)this.equipmentList.get(i0) == null) {
            this.equipmentList.remove(i0);
         }
      }

      i0 = this.equipmentList.size();
      int i = 0;

      int i1;
      EquipmentInstance first;
      EquipmentInstance second;
      // Standard bubble sort: n-1 passes, and each pass leaves the next extreme value at the end
      // of the unsorted range.
      for(i1 = i0 - 1; i < i1; ++i) {
         for(int j = 0; j < i1 - i; ++j) {
            first = (EquipmentInstance)this.equipmentList.get(j);
            second = (EquipmentInstance)this.equipmentList.get(j + 1);
            GameItem datum0 = first.getEquipment();
            GameItem datum1 = second.getEquipment();
            if(isAscending) {
               if(datum0.getOrderId() > datum1.getOrderId()) {
                  this.equipmentList.set(j, second);
                  this.equipmentList.set(j + 1, first);
               }
            } else if(datum0.getOrderId() < datum1.getOrderId()) {
               this.equipmentList.set(j, second);
               this.equipmentList.set(j + 1, first);
            }
         }
      }

      List<Display2> gridItems = bagSlotGrid.getControls();
      i1 = gridItems.size();

      for(int gridIndex = 0; gridIndex < i1; ++gridIndex) {
         ItemSlot uiGridItem = (ItemSlot)gridItems.get(gridIndex);
         uiGridItem.setTag((Object)null);
         uiGridItem.setText((String)null);
         uiGridItem.clearUIPainters();
         uiGridItem.clearUIActions();
         uiGridItem.clearShapes();
         if(gridIndex < i0) {
            EquipmentInstance dataPair = (EquipmentInstance)this.equipmentList.get(gridIndex);
            if(equipmentType == -1 || dataPair.getEquipment().getType() == equipmentType) {
               uiGridItem.setTag(dataPair);
               uiGridItem.addUIPainter(dataPair.getEquipment(), align, brushWidth, brushHeight, brushAlpha);
            }
         }
      }

   }

   /**
    * Drops zero-count entries, the only place besides sortGoods where goods gaps disappear. The
    * kind count is unchanged, since those entries were not counted. It then bubble-sorts by order
    * id and redraws with the inclusive order-id filter.
    */
   protected void sortAndShowGoods(ScrollingItemContainer bagSlotGrid, int align, int brushWidth, int brushHeight, int brushAlpha, short valueIntegerPlaces, boolean isAscending, int minOrder, int maxOrder) {
      int i0;
      for(i0 = this.goodsList.size() - 1; i0 >= 0; --i0) {
         if(((ItemData)this.goodsList.get(i0)).getCount() == 0) {
            this.goodsList.remove(i0);
         }
      }

      i0 = this.goodsList.size();
      int i = 0;

      int i1;
      ItemData first;
      ItemData second;
      for(i1 = i0 - 1; i < i1; ++i) {
         for(int j = 0; j < i1 - i; ++j) {
            first = (ItemData)this.goodsList.get(j);
            second = (ItemData)this.goodsList.get(j + 1);
            if(isAscending) {
               if(first.getOrderId() > second.getOrderId()) {
                  this.goodsList.set(j, second);
                  this.goodsList.set(j + 1, first);
               }
            } else if(first.getOrderId() < second.getOrderId()) {
               this.goodsList.set(j, second);
               this.goodsList.set(j + 1, first);
            }
         }
      }

      List<Display2> gridItems = bagSlotGrid.getControls();
      i1 = gridItems.size();

      for(int gridIndex = 0; gridIndex < i1; ++gridIndex) {
         ItemSlot uiGridItem = (ItemSlot)gridItems.get(gridIndex);
         uiGridItem.setTag((Object)null);
         uiGridItem.setText((String)null);
         uiGridItem.clearUIPainters();
         uiGridItem.clearUIActions();
         uiGridItem.clearShapes();
         if(gridIndex < i0) {
            ItemData good = (ItemData)this.goodsList.get(gridIndex);
            int orderId = good.getOrderId();
            if(orderId >= minOrder && orderId <= maxOrder) {
               uiGridItem.setTag(good);
               uiGridItem.addUIPainter(good, align, brushWidth, brushHeight, brushAlpha);
               if(valueIntegerPlaces == -1) {
                  uiGridItem.setText(String.valueOf(good.getCount()));
               } else {
                  uiGridItem.setDigitalText(good.getCount(), valueIntegerPlaces);
               }
            }
         }
      }

   }

   /**
    * Lowering this below the current count only blocks further additions; existing entries stay.
    */
   public void setEquipCapacity(int value) {
      this.equipCapacity = value;
   }

   /**
    * Compared with goodsKindCount, so lowering it blocks new kinds but still keeps the stock
    * already held.
    */
   public void setGoodsCapacity(int value) {
      this.goodsCapacity = value;
   }

   @Override
   public void dispose() {
      if(this.goodsList != null) {
         this.goodsList.clear();
         this.goodsList = null;
      }

      if(this.equipmentList != null) {
         this.equipmentList.clear();
         this.equipmentList = null;
      }

      GameDatabase db = GameContext.getCurrent().getGameDataAddin();
      db.clearEquipmentInstances();
      instance = null;
   }

   /**
    * Unlike showGoods, it does not clear slots, and it visits only as many slots as there are
    * goods entries. The grid needs at least that many controls, and slots for skipped entries keep
    * their earlier content.
    */
   protected void showGoodsRange(ScrollingItemContainer bagSlotGrid, int align, int brushWidth, int brushHeight, int brushAlpha, short valueIntegerPlaces, int minOrder, int maxOrder) {
      List<Display2> gridItems = bagSlotGrid.getControls();
      int capacity = this.goodsList.size();

      for(int i = 0; i < capacity; ++i) {
         ItemSlot uiItem = (ItemSlot)gridItems.get(i);
         ItemData good = (ItemData)this.goodsList.get(i);
         int count = good.getCount();
         int orderId = good.getOrderId();
         if(count > 0 && orderId >= minOrder && orderId <= maxOrder) {
            uiItem.setTag(good);
            uiItem.addUIPainter(good, align, brushWidth, brushHeight, brushAlpha);
            if(valueIntegerPlaces == -1) {
               uiItem.setText(String.valueOf(count));
            } else {
               uiItem.setDigitalText(count, valueIntegerPlaces);
            }
         }
      }

   }

   /**
    * Strips null gaps and bubble-sorts without touching the grid. In ascending mode a pair is
    * swapped when predicate.matches(first, second) is true; in descending mode it is swapped when
    * matches is false.
    */
   protected void sortEquipment(UnitMatcher predicate, boolean isAscending) {
      int i0;
      for(i0 = this.equipmentList.size() - 1; i0 >= 0; --i0) {
         if((EquipmentInstance)this.equipmentList.get(i0) == null) {
            this.equipmentList.remove(i0);
         }
      }

      i0 = this.equipmentList.size();
      int pass = 0;

      int i1;
      EquipmentInstance first;
      EquipmentInstance second;
      for(i1 = i0 - 1; pass < i1; ++pass) {
         for(int j = 0; j < i1 - pass; ++j) {
            first = (EquipmentInstance)this.equipmentList.get(j);
            second = (EquipmentInstance)this.equipmentList.get(j + 1);
            if(isAscending) {
               if(predicate.matches(first, second)) {
                  this.equipmentList.set(j, second);
                  this.equipmentList.set(j + 1, first);
               }
            } else if(!predicate.matches(first, second)) {
               this.equipmentList.set(j, second);
               this.equipmentList.set(j + 1, first);
            }
         }
      }

   }

   /**
    * Strips zero-count goods and bubble-sorts with the same swap rule as sortEquipment, without
    * redrawing the grid.
    */
   protected void sortGoods(GoodsMatcher predicate, boolean isAscending) {
      int i0;
      for(i0 = this.goodsList.size() - 1; i0 >= 0; --i0) {
         if(((ItemData)this.goodsList.get(i0)).getCount() == 0) {
            this.goodsList.remove(i0);
         }
      }

      i0 = this.goodsList.size();
      int pass = 0;

      int i1;
      ItemData first;
      ItemData second;
      for(i1 = i0 - 1; pass < i1; ++pass) {
         for(int j = 0; j < i1 - pass; ++j) {
            first = (ItemData)this.goodsList.get(j);
            second = (ItemData)this.goodsList.get(j + 1);
            if(isAscending) {
               if(predicate.matches(first, second)) {
                  this.goodsList.set(j, second);
                  this.goodsList.set(j + 1, first);
               }
            } else if(!predicate.matches(first, second)) {
               this.goodsList.set(j, second);
               this.goodsList.set(j + 1, first);
            }
         }
      }

   }

   /**
    * When stock is below count, nothing changes and the current stock is returned. Otherwise each
    * property delta times count is added to the role, from the last index down to 0, and the
    * remaining stock after consuming is returned. For example, a delta of 10 used 3 times adds 30.
    */
   protected int useGoods(BaseActor role, ItemData item, int count) {
      int currAmount = item.getCount();
      if(currAmount >= count) {
         int[] propertyChanges = item.getPropertyDatas();
         int j = propertyChanges.length;

         for(int propIdx = j - 1; propIdx > -1; --propIdx) {
            int dataBank = role.properties[propIdx] + propertyChanges[propIdx] * count;
            role.setProperty(propIdx, dataBank);
         }

         return this.consumeGoods(item, count);
      } else {
         return currAmount;
      }
   }

   /**
    * Stock is checked first, so a record that is still in the list but emptied reports false.
    */
   protected boolean hasGoods(ItemData item) {
      return item.getCount() > 0?this.goodsList.contains(item):false;
   }

   /**
    * Returns true when the goods kind ran out, that is when the kind count changed.
    */
   protected boolean useGoodsOnSlot(BaseActor role, ItemData item, int count, ItemSlot uiGridItem, short valueIntegerPlaces) {
      int oldKinds = this.goodsKindCount;
      int currAmount = this.useGoods(role, item, count);
      if(currAmount == 0) {
         uiGridItem.setTag((Object)null);
         uiGridItem.setText((String)null);
         uiGridItem.clearUIPainters();
         uiGridItem.clearUIActions();
         uiGridItem.clearShapes();
      } else if(valueIntegerPlaces == -1) {
         uiGridItem.setText(String.valueOf(currAmount));
      } else {
         uiGridItem.setDigitalText(currAmount, valueIntegerPlaces);
      }

      return oldKinds != this.goodsKindCount;
   }

   @Override
   public void readFrom(DataInputStream dis) throws Exception {
      GameDatabase db = GameContext.getCurrent().getGameDataAddin();
      this.goodsCapacity = dis.readInt();
      int size = dis.readInt();
      // goodsKindCount is reset here and recounted from the entries read.
      this.goodsList.clear();
      this.goodsKindCount = 0;

      for(int i0 = 0; i0 < size; ++i0) {
         short id = dis.readShort();
         int count = dis.readInt();
         ItemData rd = (ItemData)db.getGoodsDatas()[id];
         // The shared database record itself becomes the list entry, so this count is that
         // record's stock everywhere it is used.
         rd.setCount(count);
         this.goodsList.add(rd);
         if(count > 0) {
            ++this.goodsKindCount;
         }
      }

      // Read before the instances below, so addEquipment checks them against the stored capacity
      // rather than an older value.
      this.equipCapacity = dis.readInt();
      size = dis.readInt();
      this.equipmentList.clear();
      this.equipmentCount = 0;

      for(int i1 = 0; i1 < size; ++i1) {
         short equipId = dis.readShort();
         if(equipId == -1) {
            this.equipmentList.add((EquipmentInstance)null);
         } else {
            EquipmentInstance equip = ((Equipment2)db.getEquipments()[equipId]).create();
            equip.readFrom(dis);
            this.addEquipment(equip);
         }
      }

   }

   /**
    * Searches the items that the quarry can help compose, in order, for the first recipe that uses
    * the quarry in a quantity held and whose other parts are all present. It consumes every part,
    * adds one product, and returns that product; if no recipe qualifies, it returns null with
    * nothing changed.
    */
   protected GameItem craftItem(GameItem quarry) {
      GameItem[] productions = quarry.getCanComposeItems();
      if(productions == null) {
         return null;
      } else {
         boolean isGoods = quarry instanceof ItemData;
         // Type code 1 is used for goods and 0 for equipment, matching the ItemEntry type codes.
         byte quarryType = 1;
         ItemData inventoryQuarryData = null;
         if(!isGoods) {
            quarryType = 0;
         } else {
            inventoryQuarryData = (ItemData)quarry;
         }

         GameDatabase db = GameContext.getCurrent().getGameDataAddin();

         for(int productionIndex = 0; productionIndex < productions.length; ++productionIndex) {
            GameItem dq = productions[productionIndex];
            PartyStock[] formulas = dq.getCompositionParts();

            for(int formulaIndex = 0; formulaIndex < formulas.length; ++formulaIndex) {
               PartyStock formula = formulas[formulaIndex];
               ItemEntry[] parts = formula.getPartsElements();

               for(int j = 0; j < parts.length; ++j) {
                  ItemEntry part = parts[j];
                  // the recipe must use the quarry itself, in a quantity the inventory holds
                  if(part.getItemType() == quarryType && part.getItemID() == quarry.getId() && (quarryType == 0 || quarryType == 1 && inventoryQuarryData.getCount() >= part.getItemCount())) {
                     int k = 0;

                     boolean allPresent;
                     for(allPresent = true; k < parts.length; ++k) {
                        // The quarry's own part was already checked in the condition above, so it
                        // is skipped here.
                        if(k != j) {
                           ItemEntry partOther = parts[k];
                           if(partOther.getItemType() == 0) {
                              Equipment2 equipmentOtherData = db.getEquipment(partOther.getItemID());
                              // Equipment parts are checked only for presence, not for count.
                              if(!this.hasEquipment(equipmentOtherData)) {
                                 allPresent = false;
                                 break;
                              }
                           } else {
                              ItemData goodOtherData = db.getGoods(partOther.getItemID());
                              if(!this.hasGoods(goodOtherData) || goodOtherData.getCount() < partOther.getItemCount()) {
                                 allPresent = false;
                                 break;
                              }
                           }
                        }
                     }

                     if(allPresent) {
                        // Every part is consumed, the quarry included. Each equipment part entry
                        // removes one matching instance, and each goods part lowers its record's
                        // stock by that part's count.
                        for(int usedIndex = 0; usedIndex < parts.length; ++usedIndex) {
                           ItemEntry used = parts[usedIndex];
                           if(used.getItemType() == 0) {
                              Equipment2 equipmentOtherData = db.getEquipment(used.getItemID());
                              this.removeFirstEquipment(equipmentOtherData);
                           } else {
                              ItemData goodOtherData = db.getGoods(used.getItemID());
                              this.consumeGoods(goodOtherData, used.getItemCount());
                           }
                        }

                        if(dq instanceof ItemData) {
                           this.addGoods((ItemData)dq, 1);
                        } else {
                           this.addEquipment(((Equipment2)dq).create());
                        }

                        return dq;
                     }
                  }
               }
            }
         }

         return null;
      }
   }

   /**
    * The slot is cleared only when an instance was actually removed and a slot was given.
    */
   protected void removeEquipmentFromSlot(EquipmentInstance equip, boolean clearFromType, ItemSlot uiGridItem) {
      if(this.removeEquipment(equip, clearFromType) && uiGridItem != null) {
         uiGridItem.setTag((Object)null);
         uiGridItem.setText((String)null);
         uiGridItem.clearUIPainters();
         uiGridItem.clearUIActions();
         uiGridItem.clearShapes();
      }

   }

   @Override
   public void writeTo(DataOutputStream dos) throws Exception {
      dos.writeInt(this.goodsCapacity);
      dos.writeInt(this.goodsList.size());
      Iterator iterator = this.goodsList.iterator();

      while(iterator.hasNext()) {
         ItemData data = (ItemData)iterator.next();
         dos.writeShort(data.getId());
         dos.writeInt(data.getCount());
      }

      dos.writeInt(this.equipCapacity);
      dos.writeInt(this.equipmentList.size());
      iterator = this.equipmentList.iterator();

      while(iterator.hasNext()) {
         EquipmentInstance equip = (EquipmentInstance)iterator.next();
         if(equip == null) {
            dos.writeShort(-1);
         } else {
            int equipId = equip.getEquipment().getId();
            dos.writeShort(equipId);
            equip.writeTo(dos);
         }
      }

   }
}
