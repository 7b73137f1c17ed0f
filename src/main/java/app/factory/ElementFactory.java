/*
 * Factory that maps a short class ID to a new actor built on the given SceneManager. It creates
 * itself reflectively from the replaceable static implClass. createElement does not use monInit,
 * and produce always returns null.
 */
package app.factory;

import app.view.BaseActor;
import app.view.Player;
import app.view.Npc;
import app.view.TickingActor;
import app.view.StaticUnit;
import app.view.LevelledUnit;
import app.view.SimpleActor;
import app.view.Panel;
import app.view.BasicUnit;
import game.save.SceneManager;

/**
 * 角色工厂
 * 根据角色类的标识创建具体角色对象
 */
public class ElementFactory implements app.view.ElementFactory {
	/**
	 * 用于创建工厂实例的实现类
	 */
	public static Class<?> implClass = ElementFactory.class;

	/**
	 * 利用 newInstance 调用无参数的构造方法,创建工厂实例
	 * @return 工厂实例,创建失败时为 null
	 */
	public static app.view.ElementFactory createInstance() {
		try {
			// newInstance needs an accessible no-argument constructor on implClass. If
			// instantiation fails, the stack trace is printed and the method returns null.
			return (app.view.ElementFactory) implClass.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public BaseActor createElement(SceneManager gameWorld, short classID, short monInit) {
		switch (classID) {
		case 0:
			return new Player(gameWorld);
		case 1:
			return new TickingActor(gameWorld);
		case 2:
			return new BasicUnit(gameWorld);
		case 3:
			// IDs 3, 4 and 5 throw a NullPointerException through throw null, just as unknown IDs
			// do in the default case.
			throw null;
		case 4:
			throw null;
		case 5:
			throw null;
		case 6:
			return new StaticUnit(gameWorld);
		case 7:
			return new LevelledUnit(gameWorld);
		case 8:
			return new Npc(gameWorld);
		case 9:
			return new SimpleActor(gameWorld);
		case 10:
			return new Panel(gameWorld);
		default: // 不存在的类别，抛出异常
			final String mesg = "classID = " + classID + "的对象不存在！";
			throw new NullPointerException(mesg);
		}
	}

	@Override
	public Object produce(int i, Object... args) {
		return null;
	}
}
