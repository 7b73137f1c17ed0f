/*
 * Fills two scrolling lists of shop slots, goods and equipment, with items from the game database.
 * open must run first: it stores the request, whose Y value names the dialog and whose X value
 * later picks the table entry from which populate reads its two id lists.
 */
package app.engine;

import app.action2.ActorPositionQueryAction;
import app.scrolllist.Dialog2;
import app.scrolllist.ItemSlot;
import app.scrolllist.ScrollingItemContainer;
import app.scrolllist.UiAddin;
import app.text.GameContext;
import app.ui.widget.Display2;
import game.data.FrameSource;
import game.data.GameDatabase;
import game.data.GameItem;
import game.data.TileTable;

import java.util.List;

public class ItemShopScreen extends RestartActor
{
	private ActorPositionQueryAction request;

	private GameDatabase gameData;
	private FrameSource  uiPainter;

	/**
	 * Type 0 looks ids up in the goods table and type 1 in the equipment table; the list needs at
	 * least as many controls as there are ids. Each slot gets the item as its tag, the item and
	 * settings painters, and the name and price on two lines.
	 */
	private void fillSlots(byte type, short[] ids, ScrollingItemContainer list,
		int idx, int width)
	{
		if (list == null) return;
		final List<Display2> slots=list.getControls();

		for (int i=0; i<ids.length; ++i)
		{
			final Display2  ctrl=(ItemSlot)slots.get(i);
			final short     id=ids[i];
			GameItem dat=null;

			switch (type)
			{
			case 0:
				dat=(GameItem)gameData.getGoodsDatas()[id];
				break;

			case 1:
				dat=(GameItem)gameData.getEquipments()[id];
				break;
			}

			ctrl.setTag(dat);
			ctrl.addUIPainter(dat, idx, width);
			ctrl.addUIPainter(uiPainter, idx, width);
			ctrl.setText(dat.getName() + "\n" + dat.getPrice());
		}
	}

	@Override
	public void start()
	{
		context.reload();
	}

	public void populate(ScrollingItemContainer goods,
		ScrollingItemContainer equip,
		int                    idx,
		int                    width)
	{
		final TileTable f=(TileTable)gameData.getCutsceneDatas()[request.getPosX()];

		fillSlots((byte)0, f.getListB(), goods, idx, width);
		fillSlots((byte)1, f.getListC(), equip, idx, width);
	}

	public void open(ActorPositionQueryAction sou)
	{
		request = sou;

		// The dialog name is the Y value cast to int followed by ".u"; the dialog is registered
		// after it is shown.
		final Dialog2 dia=UiAddin.getInstance().createDialog((int)sou.getPosY() + ".u");
		dia.showDialog();
		register(dia);
	}

	public ItemShopScreen()
	{
		gameData = GameContext.getInstance().getGameDataAddin();
		uiPainter = gameData.getSettings();
	}
}
