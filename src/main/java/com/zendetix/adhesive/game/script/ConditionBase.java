package com.zendetix.adhesive.game.script;

import com.zendetix.adhesive.engine.Engine;
import com.zendetix.adhesive.engine.data.GameDataLoader;
import com.zendetix.adhesive.game.world.Scene;
import com.zendetix.adhesive.game.world.actor.Actor;
import com.zendetix.core.lang.Disposable;
import com.zendetix.util.io.Loadable;

/**
 * 条件逻辑器基类
 *
 */
public abstract class ConditionBase implements Disposable, Loadable {

	/**
	 * 脚本插件
	 */
	private ScriptAddin scriptAddin;

	/**
	 * 游戏数据插件
	 */
	protected GameDataLoader dataAddin;
	/**
	 * 构造方法
	 */
	public ConditionBase() {
		// Both add-ins are captured when the object is built, so the Engine instance must already
		// be set up before any condition is created.
		scriptAddin = Engine.getInstance().getScriptAddin();

		dataAddin = Engine.getInstance().getGameDataAddin();
	}

	/**
	 * 资源释放
	 */
	@Override
	public void dispose() {

	}

	/**
	 * 获取实际演员ID
	 * @param ID	演员ID
	 * @return
	 */
	protected final int getActorId(int ID) {
		// Script actor IDs go through the script add-in's replacement mapping before they are
		// used.
		return scriptAddin.getReplaceActorID(ID);
	}

	/**
	 * 获取演员
	 * @param scene		场景
	 * @param ID		演员ID
	 * @return
	 */
	protected final Actor getActor(Scene scene, int ID) {
		return scene.getActor(scriptAddin.getReplaceActorID(ID));
	}

	/**
	 * 返回运算数
	 * @param scene
	 * @param ID
	 * @param method
	 * @param parameter
	 * @return
	 */
	public final int getOperandValue(Scene scene, short ID, byte method, short parameter) {
		// An unknown method leaves the result at -1. The default branch creates an exception but
		// never throws it.
		int result = -1;
		switch (method) {
		case 0: // actor value
		case 1:
		case 2:
		case 5:
		case 8:
			// Methods 0, 1, 2, 5 and 8 all pass the method code straight through to the actor's
			// getVariable.
			result = getActor(scene, ID).getVariable(method, parameter); break;
		case 3: // variable
			result = dataAddin.getSystemVariate(parameter).getValue(); break;
		case 4: // task
			result = dataAddin.getTask(parameter).getValue(); break;
		case 6: // goods
			result = dataAddin.getGoods(parameter).getCount(); break;
		case 7:
			// Method 7 always yields 0 and never reads ID or parameter.
			result = 0; break;
		default: new Exception();
		}

		return result;
	}
}
