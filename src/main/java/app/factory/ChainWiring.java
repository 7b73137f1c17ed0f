package app.factory;

import game.data.GameDatabase;

import app.anim.PackManager;

import game.script.EventRunner;

import app.scrolllist.UiAddin;

import script.GameContext;
import app.scene.Container;
import app.scene.Node;
import game.sprite.EffectManager;
import app.input.InputHandler;
import app.quest.QuestScene;
import app.script.ScriptRunner;
import app.sprite.SpriteLibrary;
import app.library.SymbolLibrary;
import app.timer.TimerManager;
import game.save.SceneManager;
import network.NetAddin;
import overlay.OverlayAddin;
import text.TextAddin;

/**
 * 创建服务节点并设置节点之间的关联
 */
public final class ChainWiring implements Container {
	/* 要实例化的节点类 (0 is GameEngine's text add-in, 11 the network add-in, 14 the overlay add-in) */
	private Class[] serviceClasses = { //
			TextAddin.class, PackManager.class, UiAddin.class, SpriteLibrary.class, GameDatabase.class, EventRunner.class, SceneManager.class, GameContext.class, InputHandler.class, EffectManager.class, ScriptRunner.class, NetAddin.class, SymbolLibrary.class, QuestScene.class, OverlayAddin.class, TimerManager.class };

	/**
	 * 创建持有节点内各节点
	 * @return 节点列表
	 */
	@Override
	public Node[] getChildren() {
		// Slot positions matter because setChildren addresses the nodes by fixed index.
		Node[] ws = new Node[serviceClasses.length];

		for (int i = 0; i < serviceClasses.length; i++) {
			Class c = serviceClasses[i];
			if (c == null)
				continue;

			try {
				// A failed construction leaves this slot null, and setChildren then throws when it
				// links it.
				ws[i] = (Node) c.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		return ws;
	}

	/** 设置节点之间的关系 */
	@Override
	public void setChildren(Node[] children) {
		// These indices follow the serviceClasses order. Each a.addObserver(b) lets b hear what a
		// announces in its load. 6 is SceneManager, 7 GameCore, 3
		// SpriteLibrary, 8 InputHandler, 5 EventRunner, 9 EffectManager, 1 PackManager and 12
		// SymbolLibrary. Reordering that array breaks this wiring.
		children[7].addObserver(children[6]);
		children[3].addObserver(children[6]);
		children[8].addObserver(children[6]);
		children[5].addObserver(children[6]);
		children[9].addObserver(children[6]);
		children[1].addObserver(children[6]);
		children[12].addObserver(children[6]);

		// 4 is GameDatabase.
		children[1].addObserver(children[4]);

		// 6 and 9 are linked both ways, SceneManager to EffectManager here and the reverse above.
		children[6].addObserver(children[9]);
		children[8].addObserver(children[9]);
		// 2 is UiAddin and 13 is QuestScene, and these two are also linked both ways.
		children[13].addObserver(children[2]);

		children[1].addObserver(children[2]);
		children[10].addObserver(children[2]);
		children[12].addObserver(children[2]);

		children[2].addObserver(children[13]);
		children[10].addObserver(children[13]);
		// 10 is ScriptRunner and 15 is TimerManager. Nodes 0, 11 and 14 get no links here.
		children[10].addObserver(children[15]);
	}

	@Override
	public void dispose() {
		// getChildren cannot be used after this.
		serviceClasses = null;
	}
}
