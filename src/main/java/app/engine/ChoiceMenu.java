/*
 * Shows a choice dialog for a script step. show loads the choice record from the mission data at
 * the action's posX, opens and registers the dialog named by its posY, and pauses if the action is
 * visible. bindChoices needs that record: it writes the speaker text to the label and adds one
 * cloned list item per option text id. Clicking an item stores its index in the record's type and
 * closes the dialog, and a frame callback on the dialog drops the label and list.
 */
package app.engine;

import app.action2.DialogVisibilityAction;
import app.gamelogic.EventOps;
import app.scrolllist.Dialog2;
import app.scrolllist.ItemSlot;
import app.scrolllist.ListPlainItem;
import app.scrolllist.ScrollingItemContainer;
import app.scrolllist.UiAddin;
import app.text.GameContext;
import app.ui.widget.ClickCallback;
import app.ui.widget.ClickInfo;
import app.ui.widget.FrameCallback;
import app.ui.widget.FrameEvent;
import game.data.TextIdList;

public class ChoiceMenu extends SuspendableScreen {
	private ListPlainItem choiceLabel;
	private ScrollingItemContainer choiceList;
	private TextIdList choiceData;
	private DialogVisibilityAction choiceMessage;

	public void show(DialogVisibilityAction SI) {
		this.choiceMessage = SI;
		setPaused(SI.isVisible());
		// 获取选项数据
		int chid = choiceMessage.getPosX();
		choiceData = (TextIdList) GameContext.getEngine().getGameDataAddin()
				.getMissionDatas()[chid];
		// 创建窗口
		Dialog2 dialog = UiAddin.getInstance().createDialog(
				((int) choiceMessage.getPosY()) + ".u");
		dialog.showDialog();
		// 注册事件
		register(dialog);
	}

	public void bindChoices(final Dialog2 dialog, ListPlainItem Label,
			ScrollingItemContainer list) {

		this.choiceLabel = Label;

		dialog.addFrameCallback(new FrameCallback() {
			@Override
			public void onFrame(Object sender, FrameEvent evt) {
				choiceLabel = null;
				choiceList = null;
			}
		});
		this.choiceList = list;
		this.choiceList.registerSelection(new ClickCallback() {

			@Override
			public void onClick(Object sender, ClickInfo hn) {
				// The record's type carries the chosen index once the dialog closes.
				choiceData.setType(list.getSelectedIndex());
				dialog.close();
			}
		});

		// draw message name
		String name = choiceData.getText2();
		// replace names of players in texts
		name = EventOps.replacePlayerName(name);
		// set name label can show on window
		ListPlainItem stype = this.choiceLabel;
		stype.setText(name);

		// choice text ids
		int[] choices = choiceData.getIds();
		String content = null;
		// add one list item per choice
		for (int i = 0; i < choices.length; i++) {
			// Each option is a clone of the list's template item, with player names replaced in
			// its text.
			ItemSlot ancc = (ItemSlot) (this.choiceList.getSrcListItem()
					.clone());
			// replace names in contents
			content = EventOps.replacePlayerName(GameContext.getEngine()
					.getText(choices[i]));
			ancc.setText(content);
			this.choiceList.add(ancc);
		}

	}

}
