package app.factory;

import game.data.GameDatabase;

import app.anim.PackManager;

import game.script.EventRunner;

import app.scrolllist.UiAddin;

import app.base.GameCore;
import app.scene.Container;
import app.scene.Node;
import game.sprite.EffectManager;
import app.input.InputHandler;
import app.locale.LocaleManager;
import app.quest.QuestScene;
import app.script.ScriptRunner;
import app.save.SaveManager;
import app.sound.SoundManager;
import app.sprite.SpriteLibrary;
import app.library.SymbolLibrary;
import app.timer.TimerManager;
import game.save.SceneManager;

/**
 * 创建服务节点并设置节点之间的关联
 */
public final class ChainWiring implements Container {
	/* 要实例化的节点类 */
	private Class[] serviceClasses = { //
			SoundManager.class, PackManager.class, UiAddin.class, SpriteLibrary.class, GameDatabase.class, EventRunner.class, SceneManager.class, GameCore.class, InputHandler.class, EffectManager.class, ScriptRunner.class, SaveManager.class, SymbolLibrary.class, QuestScene.class, LocaleManager.class, TimerManager.class };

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
		// These indices follow the serviceClasses order. 6 is SceneManager, 7 GameCore, 3
		// SpriteLibrary, 8 InputHandler, 5 EventRunner, 9 EffectManager, 1 PackManager and 12
		// SymbolLibrary. Reordering that array breaks this wiring.
		children[7].linkTo(children[6]);
		children[3].linkTo(children[6]);
		children[8].linkTo(children[6]);
		children[5].linkTo(children[6]);
		children[9].linkTo(children[6]);
		children[1].linkTo(children[6]);
		children[12].linkTo(children[6]);

		// 4 is GameDatabase.
		children[1].linkTo(children[4]);

		// 6 and 9 are linked both ways, SceneManager to EffectManager here and the reverse above.
		children[6].linkTo(children[9]);
		children[8].linkTo(children[9]);
		// 2 is UiAddin and 13 is QuestScene, and these two are also linked both ways.
		children[13].linkTo(children[2]);

		children[1].linkTo(children[2]);
		children[10].linkTo(children[2]);
		children[12].linkTo(children[2]);

		children[2].linkTo(children[13]);
		children[10].linkTo(children[13]);
		// 10 is ScriptRunner and 15 is TimerManager. Nodes 0, 11 and 14 get no links here.
		children[10].linkTo(children[15]);
	}

	@Override
	public void dispose() {
		// getChildren cannot be used after this.
		serviceClasses = null;
	}
}
