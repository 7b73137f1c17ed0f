/*
 * Abstract base for items read from a stream after the FrameSource part: id, text ids, price,
 * composition and decomposition parts, and packed ids of composed items. The packed ids are
 * resolved through the GameContext database on the first getCanComposeItems call, then dropped in
 * favour of the cached array. Text getters resolve ids on each call, and subclasses supply
 * getItemType.
 */
package game.data;

import java.io.DataInputStream;

import app.text.GameContext;

public abstract class GameItem extends FrameSource {

    private int nameId;
    private int orderId;
    private int briefDescriptionId;
    private int detailedDescriptionId;
    private PartyStock[] compositionParts;
    private PartyStock[] decompositionParts;
    private GameItem[] composedItems;
    private int[] composedIds;
    private int price;
    private short id;

    public GameItem(GameDatabase database) {
        super(database);
    }

    @Override
    public StreamRecord read(DataInputStream input) throws Exception {
        super.read(input);

        this.id = input.readShort();
        this.nameId = input.readInt();
        this.orderId = input.readInt();
        this.briefDescriptionId = input.readInt();
        this.detailedDescriptionId = input.readInt();
        this.price = input.readInt();

        // Counts are signed shorts: zero gives an empty array, and a negative count makes the
        // allocation throw.
        short compCount = input.readShort();
        this.compositionParts = new PartyStock[compCount];
        for (int i = 0; i < compCount; i++) {
            this.compositionParts[i] = new PartyStock();
            this.compositionParts[i].readFrom(input);
        }

        short decompCount = input.readShort();
        this.decompositionParts = new PartyStock[decompCount];
        for (int i = 0; i < decompCount; i++) {
            this.decompositionParts[i] = new PartyStock();
            this.decompositionParts[i].readFrom(input);
        }

        short composedCount = input.readShort();
        // With no composed ids, composedIds stays null and getCanComposeItems returns null rather
        // than an empty array.
        if (composedCount > 0) {
            this.composedIds = new int[composedCount];
            for (int i = 0; i < composedCount; i++) {
                this.composedIds[i] = input.readInt();
            }
        }
        return this;
    }

    @Override
    public void dispose() {
        super.dispose();

        this.composedItems = null;
        this.composedIds = null;

        // Assumes read ran, since the part arrays are created there; composedItems is only
        // unlinked, not disposed.
        for (int i = 0; i < this.compositionParts.length; i++) {
            this.compositionParts[i].dispose();
            this.compositionParts[i] = null;
        }

        for (int i = 0; i < this.decompositionParts.length; i++) {
            this.decompositionParts[i].dispose();
            this.decompositionParts[i] = null;
        }

        this.compositionParts = null;
        this.decompositionParts = null;
    }

    public String getBriefDescription() {
        return GameContext.getInstance().getText(this.briefDescriptionId);
    }

    public GameItem[] getCanComposeItems() {
        // Resolution runs once: it needs ids and no cached array, and clearing the ids afterwards
        // makes later calls return the cache.
        if (this.composedItems == null && this.composedIds != null) {
            // Uses the database held by GameContext, not the one given to the constructor.
            GameDatabase database = GameContext.getInstance().getGameDataAddin();
            this.composedItems = new GameItem[this.composedIds.length];

            for (int i = 0; i < this.composedItems.length; i++) {
                // High 16 bits hold the item type, low 16 bits the item id.
                short type = (short) ((this.composedIds[i] & 0xFFFF0000) >> 16);
                // Example: 0x00010005 gives type 1 and id 5, which is looked up with getGoods(5).
                short id = (short) (this.composedIds[i] & 0xFFFF);

                // Types other than 0 and 1 leave that slot null.
                if (type == 0) {
                    this.composedItems[i] = database.getEquipment(id);
                } else if (type == 1) {
                    this.composedItems[i] = database.getGoods(id);
                }
            }
            this.composedIds = null;
        }
        return this.composedItems;
    }

    public PartyStock[] getCompositionParts() {
        return this.compositionParts;
    }

    public PartyStock[] getDecompositionParts() {
        return this.decompositionParts;
    }

    public String getDetailedDescription() {
        return GameContext.getInstance().getText(this.detailedDescriptionId);
    }

    public abstract byte getItemType();

    public short getId() {
        return this.id;
    }

    public String getName() {
        return GameContext.getInstance().getText(this.nameId);
    }

    public int getOrderId() {
        return this.orderId;
    }

    public int getPrice() {
        return this.price;
    }
}
