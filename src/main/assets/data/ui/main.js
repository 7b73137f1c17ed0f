// Dialog load hooks: UiAddin calls "<dialog name>_onLoad"(dialog, event) when a dialog is first shown.
var Game = Packages.app.text.GameContext;
var Ui = Packages.app.scrolllist.UiAddin;

// ui/1.u: message window (state 9)
function msg_onLoad(d, e) {
	Game.getInstance().getState(9).showWithSecondary(0, d, d.getControl("text"), null, d.getControl("name"));
}

// ui/2.u: choice list (state 10)
function choice_onLoad(d, e) {
	Game.getInstance().getState(10).bindChoices(d, d.getControl("title"), d.getControl("list"));
}

// ui/3.u: shop (state 11); a tap on a goods slot buys one into the hero's inventory, a tap on an
// equipment slot one piece of equipment; each pays the slot's price from the hero's money
// (property 16) and gives nothing when the money is short
function shop_onLoad(d, e) {
	var goods = d.getControl("goods");
	var equip = d.getControl("equip");
	Game.getInstance().getState(11).populate(goods, equip, 3, 32);
	goods.addSelectedIndexChanged("shop_buy");
	equip.addSelectedIndexChanged("shop_buy_equip");
	d.getControl("close").addMouseStateListener(Ui.getInstance().createPlainTextField("shop_close"));
}

function shop_pay(item) {
	var core = Packages.game.save.GameWorld.getCore();
	var money = core.getProperty(16) - item.getPrice();
	if (money < 0) {
		return false;
	}
	core.setProperty(16, money);
	return true;
}

function shop_buy(list, info) {
	var item = info.getListItem().getTag();
	if (item != null && shop_pay(item)) {
		Packages.game.save.GameWorld.getCore().addGoods(item, 1);
	}
}

function shop_buy_equip(list, info) {
	var item = info.getListItem().getTag();
	if (item != null && shop_pay(item)) {
		Packages.game.save.GameWorld.getCore().addEquipment(item.getId(), 1);
	}
}

function shop_close(control, state) {
	control.getParentForm().close();
}

// Script call of the hero's rule (rule/0.r, a touch on his body, text 33): he uses one of the goods.
function use_goods(actor, id) {
	var goods = Game.getInstance().getGameDataAddin().getGoods(id);
	if (goods.getCount() > 0) {
		Packages.game.save.GameWorld.getCore().useGoods(actor, goods, 1);
	}
}

// Entry point: GameEngine.init calls hs_main(engine) once the add-ins are up. It names the load
// handlers and the exit callback (the exit dialog's OK saves the game), sets up the UI-update
// notifier (widgets bound to actor values through engine.addUpdateUIDigitalTextHandler), makes the
// game form (the screen-sized form the game is painted in, below every dialog; hidden until a
// scene is loaded) and continues the saved game when there is one, else starts a new game at
// entry point 0 of the start stage.
function hs_main(engine) {
	engine.setJsGameLoadEventHandler("hs_loaded", "hs_progress", "hs_failed");
	engine.setJsNotifyUpdateUIEventHandler("hs_update_ui");
	engine.setExitGameCallback("hs_exit");
	engine.showGameEngineForm();
	engine.getGameForm().hide();
	if (engine.gameArchiveExist(engine.getGameArchiveRecordID())) {
		engine.continueGameLoad();
	} else {
		engine.newGameLoad(0);
	}
}

// Exit callback: Entry's exit dialog calls it with 0 on OK, before the game ends. It saves the game
// and the system variables (kind 0, which GameEngine.init reads back).
function hs_exit(code) {
	if (code == 0) {
		Game.getInstance().saveGameArchive();
		Game.getInstance().saveSuperSystemVariates();
	}
}

// ui/4.u: shown while a scene switch loads (engine.switchSceneLoad, which hides the game form).
var loading = null;

function loading_onLoad(d, e) {
	loading = d;
}

// Load handlers (bindings.ScriptMessageSender): code 0 new game, 1 continued, 2 scene switch.
// The loaded scene shows in the game form; a switch closes the loading dialog (engine.switchGameLoad
// shows none); a new game shows the task's description (text 26) as a tip at the top for 180 frames.
function hs_loaded(code, player) {
	var engine = Game.getInstance();
	if (code == 2 && loading != null) {
		loading.close();
		loading = null;
	}
	engine.getGameForm().show();
	if (code == 0) {
		engine.showTips(engine.getText(26), -1, engine.getVirtualWidth() / 2, 8, 0, 180, 17);
	}
}

function hs_progress(percent) {
}

function hs_failed() {
}

// UI-update notifier (action.ActionScheduler): an actor value changed that no widget is bound to.
function hs_update_ui(actor, kind, index) {
}

// Guide (ui/guide.bin): the control the node highlights, the first entry of the choice list (a
// press goes to the deepest control under it, so the entry, not the list, hears it).
function guide_target() {
	return Game.getInstance().getDialog().getControl("list").getControl(0);
}

// Guide node predicate, called with the highlighted control and the node's arguments; it holds
// while system variable varId is still 0 (the NPC has not given its item).
function guide_ready(control, varId) {
	return Game.getInstance().getGameDataAddin().getSystemVariate(varId).getValue() == 0;
}

// Guide step listener: called with the group id when the group is done.
function guide_done(groupId) {
}
