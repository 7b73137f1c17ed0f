/*
 * Saves and restores game progress as byte records, and switches the active room between floors.
 * Saving under ".dining" first writes a ".cupboard" record holding version 3, then the frame
 * counter, the packed floor and actor count, per-actor data, inventory, task values, array-kind
 * variables and the floor override map; ".table" holds scalar-kind variables. Loading reads the
 * same fields in the same order, and the version read first decides which per-actor and override
 * fields are present. Entering a room fires three listeners: dispose the old room, build the new
 * one, then apply the overrides stored for its floor.
 */
package game.save;

import com.zendetix.glue.gear.Application;

import app.events.MathUtil;
import app.graphics.RecordCache;
import app.graphics.StringTables;
import app.settings.GameSettings;
import app.sprite.TileMap;
import app.text.GameContext;
import app.text.GameEngine;
import app.view.InventoryManager;
import app.view.Player;
import app.view.SkillInstance;
import app.view.SkillState;

import progress.ListenerGroup;
import progress.ProgressListener;
import progress.ProgressMonitor;

import game.data.Attribute;
import game.data.GameDatabase;
import game.data.StreamRecord;
import game.data.VariableSlot;

import game.script.EventBlock;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import util.Releasable;

/**
管理游戏存档记录及房间切换管理
**/
public class GameSaveManager implements Releasable{
	
	/**当前楼层**/
	private int currentFloor;
	/**上一个楼层**/
	private int previousFloor;
	
	/**释放当前房间的进度监听器**/
	private ProgressListener clearRoomListener = new ProgressListener(){
		// First of the three room-switch steps; the null check covers the first switch, when no
		// room exists yet.
		@Override
		public void onProgress(ProgressMonitor monitor, float min, float max, int nextFloor){
			if ( currentRoom != null ){
				currentRoom.applyPendingStates();//立即应用保存的房间临时状态
				currentRoom.dispose();
				currentRoom = null;
			}
		}
	};
	
	/**载入数据的进度监听器**/
	private ProgressListener createRoomListener = new ProgressListener(){
		@Override
		public void onProgress(ProgressMonitor monitor, float min, float max, int nextFloor){
			// createRoom returns null on any load failure, so currentRoom is then null and
			// startRoom hands back null.
			currentRoom = createRoom(monitor, min, max, nextFloor);
		}
	};
	
	/**刷新房间数据的进度监听器**/
	private ProgressListener refreshListener = new ProgressListener(){
		@Override
		public void onProgress(ProgressMonitor monitor, float min, float max, int nextFloor){
			// Runs after the create step, so the overrides go to the room that was just built.
			applyFloorOverrides();
		}
	};
	
	private SceneManager context;
	private Application application;
	private GameWorld currentRoom;
	
	/**修改楼层数据的覆写映射表**/
	private HashMap<Integer,int[][]> floorOverrides;
	/**
	 * Holds the three room-switch listeners; dispose releases it and sets it to null.
	 */
	private ListenerGroup listeners;
	
	protected GameSaveManager(SceneManager context){
		this.context = context;
		floorOverrides = new HashMap<Integer,int[][]>();
		application = GameContext.current().getApplication();
		
		listeners = new ListenerGroup();
		// Registered in the order dispose, create, refresh, because refresh needs the new
		// currentRoom that create sets.
		listeners.addListener(clearRoomListener);
		listeners.addListener(createRoomListener);
		listeners.addListener(refreshListener);
	}

	/**
	从指定类型的记录文件中读取一条记录
	@param index 记录索引
	@param type 记录文件类型
	**/
	private byte[] readRecord(int index, String type)throws Exception{
		RecordCache cache = RecordCache.getInstance(type);
		byte[] temp = cache.read(index);
		// The cache is released straight after each read, so nothing stays open between calls.
		cache.release();
		return temp;
	}

	/**读取一个房间的游戏状态**/
	private void readGameState(DataInputStream in, int dwFloor) throws Exception{
		GameDatabase factory = GameContext.current().getGameDataAddin();
		
		/*最近保存的时间*/in.readLong();
		
		GameContext.current().frameCount = in.readInt();//读取游戏刷新计数脏标
		
		int floor = in.readInt();
		// The int packs two shorts: the low short is the floor and the high short is the actor
		// count that writeRooms stored.
		currentFloor = MathUtil.toLowShort(floor);//楼层
		
		short roomSize = MathUtil.toHighShort(floor);//高位为房间数目

		// For example, a stored floor of 4 with dwFloor -1 leaves both fields at 4, while dwFloor
		// 7 sets both to 7. This keeps previousFloor in step, so later override keys use the
		// loaded floor.
		previousFloor = currentFloor;
		if ( dwFloor > -1 ){//覆盖楼层为保存的数字，不等于初始值-1
			currentFloor = dwFloor;
			previousFloor = dwFloor;
		}
		readRooms(in, roomSize);
		
		InventoryManager.getInstance().readFrom(in);//载入道具和物品信息
		
		StreamRecord[] tasks = factory.getTasks();
		int arrayLength = in.readInt();
		// Task values are applied only up to the task count known now. If the record holds more, the
		// extra shorts are read and skipped.
		for ( int i = 0; i < arrayLength; i++ ){
			if ( i < tasks.length ){
				((Attribute)tasks[i]).setValue(in.readShort());
			}else{
				in.readShort();//忽略多余的数据
			}
		}

		/*读取全局变量数据，构造型变量*/
		readTables(in, (byte)1, (byte)4);
		// Reads the override map last, matching the order in writeGameState.
		readFloorOverrides(in);
	}
	
	/**读取存档版本**/
	private void readVersion(DataInputStream in) throws Exception{
		// Reset first, so a failed read leaves version 0 rather than a value from an earlier load.
		GameSettings.sessionCount = 0;
		GameSettings.sessionCount = in.readInt();//存档版本
	}

	/**
	 * A reservedData of 0 falls back to the length of the tower type array.
	 */
	private void readRooms(DataInputStream in, int reservedData)throws Exception{
		GameWorld.setCoreIndex(in.readShort());
		Player[] data = GameWorld.getTowerTypes();
		if ( reservedData == 0 ){
			reservedData = data.length;
		}
		
		for ( int i = 0; i < reservedData; i++ ){
			short[] entries = MathUtil.readShortArray(in);//[0]为类型、[10]为造型索引
			// In stream order, dword is what writeRooms writes from properties, block from
			// customData and custom from unifiedCustomData.
			int[]   dword = MathUtil.readIntArray(in);//实体属性值
			int[]   block = MathUtil.readIntArray(in);
			int[]   custom = null;//实体自定义标量
			// Version 1 records hold no custom array and only version 3 holds bounds, so these
			// reads must follow the version read from ".cupboard".
			if ( GameSettings.sessionCount >= 2 ){
				custom = MathUtil.readIntArray(in);
			}
			
			if ( data[i] == null ){//按类型和造型索引创建实体
				short kind = entries[0], index = entries[10];
				data[i] = (Player)context.createActor(kind, index);
			}

			//初始化这个实体属性及状态
			data[i].loadData(entries, block, custom);
			
			// The stored array is copied into the existing properties array, so it must not be
			// longer than that array.
			System.arraycopy(dword,0,data[i].properties,0,dword.length);
			if ( GameSettings.sessionCount >= 3 ){
				data[i].readBounds(in);
			}
			data[i].readPutOnEquipments(in);//装备的物品
		}
	}

	private void readFloorOverrides(DataInputStream in) throws Exception{
		int length = in.readInt();
		// The entry count is always read, but entries are read only from version 2 on.
		if ( GameSettings.sessionCount >= 2 ){
			for ( int i = 0; i < length; i++ ){
				int key = in.readInt();
				short record = in.readShort();
				int[][] value = new int[record][];
				for ( int j = 0; j < record; j++ ){
					value[j] = MathUtil.readIntArray(in);
				}
				floorOverrides.put(key, value);
			}
		}
	}

	/**
	读取数据表中的数据
	@param in 输入流
	@param type 类型
	@param reservedType 另一个需要读取的类型
	**/
	private void readTables(DataInputStream in, byte type, byte reservedType) throws Exception{
		/*变量数量*/
		int length = in.readInt();
		
		int count = 0;
		GameDatabase factory = GameContext.current().getGameDataAddin();
		StreamRecord[] vars = factory.getSystemVariables();
		for ( StreamRecord e: vars ){
			VariableSlot var = (VariableSlot)e;
			byte vt = var.getKind();
			// Only slots of the two given kinds consume stream data, in the order
			// getSystemVariables lists them; loading stops once the stored count is reached.
			if ( vt == type || vt == reservedType ){
				var.readFrom(in);//读取数据值
				count++;
				if ( count == length ){
					break;//处理指定数量的数据就能跳出循环了
				}
			}
		}
		
	}

	/**载入指定楼层的地图、脚本和状态文件，创建房间**/
	private GameWorld createRoom(ProgressMonitor monitor, float sub, float base, int nextFloor){
		currentFloor = nextFloor;

		// Progress is split into thirds. For example, sub 0 and base 90 give k 30: progress is 30
		// after the map loads and 60 after the scripts load.
		float k = (base-sub) / 3.0f;
		sub += k;
		GameWorld data = null;
		
		try {
			TileMap map = context.getMapLayer().loadTileMap(currentFloor, true);
			// The map shows the engine's virtual screen, with no margins.
			map.setViewSize(GameContext.current().getVirtualWidth(), GameContext.current().getVirtualHeight(), 0, 0);
			
			monitor.setProgress((int)sub);
			StringBuilder strings = StringTables.appendIntSegment(new StringBuilder(), currentFloor);
			EventBlock[] scripts = context.getEventRunner().loadEvents(strings.toString());//载入脚本
			
			monitor.setProgress((int)(sub + k));
			data = new FadeEffect(context, this);
			data.setMap(map);
			data.setEffects(scripts);
			
			strings.delete(0, strings.length());
			data.loadLevel(StringTables.appendNestedInt(new StringBuilder(), currentFloor).toString());//载入状态文件
		}catch (Exception ex){
			// Any failure while loading the map, scripts or level file yields a null room rather
			// than an exception.
			ex.printStackTrace();
			data = null;
		}
		
		return data;
	}

	/**写入房间数据，写入玩家属性、房间情况**/
	private void writeGameState(DataOutputStream out, int writeFloor) throws Exception{
		GameEngine engine = GameContext.current();
		GameDatabase factory = GameContext.current().getGameDataAddin();
		
		// readGameState reads this timestamp and discards it.
		out.writeLong(System.currentTimeMillis());
		out.writeInt(engine.frameCount);//刷新脏标
		writeRooms(out, writeFloor);
		
		InventoryManager.getInstance().writeTo(out);//保存道具和物品信息
		StreamRecord[] tasks = factory.getTasks();
		out.writeInt(tasks.length);
		for ( StreamRecord t: tasks ){
			out.writeShort(((Attribute)t).getValue());
		}
		
		/*写入全局变量数据，构造型变量*/
		writeTables(out, (byte)1);
		// Requires a current room, as writeRooms does; without one the exception is caught and
		// printed in saveRecord.
		currentRoom.applyPendingStates();
		writeFloorOverrides(out);
	}
	
	private void writeVersion(DataOutputStream out) throws Exception{
		out.writeInt(3);//写入存档版本
	}

	private void writeRooms(DataOutputStream out, int writeFloor)throws Exception{
		Player[] player = GameWorld.getTowerTypes();
		// A negative writeFloor stores the current floor instead.
		out.writeInt(MathUtil.packShorts((short)(writeFloor < 0 ? currentFloor : writeFloor), (short)player.length));
		out.writeShort(GameWorld.getCoreIndex());
		
		for ( int i = 0; i < player.length; i++ ){
			Player e = (Player)currentRoom.getActorAt(i);
			// Buffs are paused only while attributes, properties, custom data and bounds are
			// written; equipment is written after they resume.
			e.pauseBuffs();//暂停buff后写入属性
			MathUtil.writeShortArray(e.attributes, out);
			MathUtil.writeIntArray(e.properties, out);
			MathUtil.writeIntArray(e.customData, out);
			MathUtil.writeIntArray(e.unifiedCustomData, out);
			e.writeBounds(out);
			e.resumeBuffs();
			e.writePutOnEquipments(out);//写入装备的物品
		}
	}
	
	private void writeFloorOverrides(DataOutputStream out) throws Exception{
		out.writeInt(floorOverrides.size());

		// Each entry is the key, a short row count, then the rows; readFloorOverrides rebuilds
		// them in this form.
		for ( int key: floorOverrides.keySet() ){
			int[][] data = floorOverrides.get(Integer.valueOf(key));
			
			out.writeInt(key);
			out.writeShort((short)data.length);
			for ( int[] ints: data ){
				MathUtil.writeIntArray(ints, out);
			}
		}
	}

	/**写入数据表值到流中
	@param out 数据输出流
	@param type 类型 0-标量，1-数组
	**/
	private void writeTables(DataOutputStream out, byte type) throws Exception{
		// Type 0 writes slots of kinds 0 and 3 and type 1 writes kinds 1 and 4; any other type
		// writes a count of 0 and no slots.
		int count = 0;
		switch ( type ){
		case 0://标量tables
			count = VariableSlot.getScalarCount();
			break;
		case 1://构造型tables
			count = VariableSlot.getArrayCount();
			break;
		}
		out.writeInt(count);
		
		StreamRecord[] vars = GameContext.current().getGameDataAddin().getSystemVariables();
		for ( int i = 0, length = vars.length; i < length; i++ ){
			VariableSlot var = (VariableSlot)vars[i];
			byte vt = var.getKind();
			switch ( type ){
			case 0: //标量
				if ( vt == 0 || vt == 3 ) {
					var.writeTo(out);
				}
				break;
			case 1://构造型
				if ( vt == 1 || vt == 4 ) {
					var.writeTo(out);
				}
				break;
			}
		}
	}
	
	/**
	刷新当前房间，应用当前楼层的覆写数据
	**/
	void applyFloorOverrides(){
		for ( int key: floorOverrides.keySet() ){
			// Key 0x00030005 matches floor 3 and applies cell 5; entries for other floors are left
			// in the map.
			if ( currentRoom != null && currentFloor == (short)((key & 0xFFFF0000) >> 16) ){//匹配这个楼层
				int[][] data = (int[][])floorOverrides.get(key);
				currentRoom.applyState((key & 0xFFFF), data);//应用一个格子的数据
			}
		}
		// Later putFloorOverride calls are keyed to this floor, even when no room is present and
		// nothing was applied.
		previousFloor = currentFloor;
	}
	
	/**读取进度记录
	@return 如果记录存在并成功读取，则返回真，否则为假
	**/
	public boolean loadRecord(int index, int newFloor, String record){
		try {
			byte[] temp = readRecord(index, record);
			if ( temp == null ){
				if ( GameSettings.soundEnabled ){
					// Falls back to the application's cached file named from the index plus the
					// record suffix, but only when this setting is on.
					temp = application.readCachedFile("/record/", index + record);
				}
				
				if ( temp == null ){
					return false;
				}
			}
			
			ByteArrayInputStream bin = new ByteArrayInputStream(temp);
			DataInputStream in = new DataInputStream(bin);

			if ( record.equals(".dining") ){
				// The version record is loaded first because readRooms and readFloorOverrides
				// branch on it; its result is not checked.
				loadRecord(index, newFloor, ".cupboard");//读取记录版本
				readGameState(in, newFloor);
			}else if (record.equals(".table")) {
				readTables(in, (byte)0, (byte)3);
			}else if ( record.equals(".cupboard") ){
				readVersion(in);
			}
			
			in.close();
			bin.close();
			return true;
		}catch (Exception ex){
			ex.printStackTrace();
		}
		
		return false;
	}

	/*获得当前楼层*/
	public int getFloor(){
		return currentFloor;
	}
	
	/**
	为上一个楼层记录一个覆写数据，键由上一个楼层和dwFlags组成
	@param dwLevel 不参与键的计算
	@param dwFlags 键的低16位
	@param dwData 覆写数据
	**/
	public void putFloorOverride(int dwLevel, int dwFlags, int[][] dwData){
		// Keys use previousFloor, so an override is stored against the floor that was current
		// before the last setFloor or room refresh.
		floorOverrides.put(Integer.valueOf(
				packFloorKey(dwLevel, previousFloor, dwFlags)), dwData);
	}

	/**The scene part of clearAll: no floor is current or previous any more (both back to 0, as at start).**/
	public void clear(){
		currentFloor = 0;
		previousFloor = 0;
	}

	/**清空游戏数据，包括地图、场景、所有实体和当前房间**/
	public void clearAll(){
		// Floors are left unchanged here; clear resets them.
		context.getMapLayer().reset();
		context.getEffectManager().clearInstances();
		context.getSceneController().clear();
		
		for ( int i = 0; i < GameWorld.getTowerTypes().length; i++ ){
			Player temp = GameWorld.getTowerTypes()[i];
			if ( temp != null ){
				temp.dispose();
				GameWorld.getTowerTypes()[i] = null;
			}
		}
		
		if ( currentRoom != null ){
			currentRoom.dispose();
			currentRoom = null;
		}
		floorOverrides.clear();
	}

	/**保存进度记录**/
	public void saveRecord(int dwIndex, int wLevel, String szRecordFileName){
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bout);

			if ( szRecordFileName.equals(".dining") ){
				// Writes the version record before the state, so a later load finds the version
				// that matches this layout.
				saveRecord(dwIndex, wLevel, ".cupboard");//先保存记录版本
				writeGameState(out, wLevel);//写入游戏状态
			}else if (szRecordFileName.equals(".table") ){
				writeTables(out, (byte)0);//写入数据表
			}else if ( szRecordFileName.equals(".cupboard") ){
				writeVersion(out);//写入存档版本
			}
			
			byte[] temp = bout.toByteArray();
			RecordCache cache = RecordCache.getInstance(szRecordFileName);
			cache.write(dwIndex, temp, 0, temp.length);//写入记录到文件
			cache.release();
			
			out.close();
			bout.close();
			
			// Under the same setting that loadRecord checks, a copy also goes to the application's
			// cached file.
			if ( GameSettings.soundEnabled ){
				application.writeCachedFile("/record/", dwIndex + szRecordFileName, temp);
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	public void setFloor(int floor){
		// The old floor becomes previousFloor, which putFloorOverride uses for its keys.
		previousFloor = currentFloor;
		currentFloor = floor;
	}

	@Override
	public void dispose(){
		if ( currentRoom != null ){
			currentRoom.dispose();
			currentRoom = null;
		}
		
		for ( int i = 0; i < GameWorld.getTowerTypes().length; i++ ){
			Player temp = GameWorld.getTowerTypes()[i];
			if ( temp != null ){
				temp.dispose();
				GameWorld.getTowerTypes()[i] = null;
			}
		}
		
		// After this the manager cannot switch rooms again, because listeners is null.
		listeners.dispose();
		listeners = null;
		SkillState.releaseAll();
		SkillInstance.releaseAll();
	}

	/**获得当前房间数据**/
	public GameWorld getCurrentRoom(){
		return currentRoom;
	}

	/**
	进入指定楼层的房间：释放当前房间、载入新房间并应用覆写数据
	@param dwFloor 要进入的楼层
	@param monitor 进度监听器
	@param min 进度的开始部分
	@param max 进度的结束部分
	@return 如果发生错误则返回null，否则返回当前房间结构的数据
	**/
	protected GameWorld startRoom(int dwFloor, ProgressMonitor monitor, float min, float max){
		// Runs the dispose, create and refresh steps with dwFloor as the floor passed to each.
		listeners.fire(monitor, min, max, dwFloor);
		return currentRoom;
	}

	/**清除指定楼层的覆写映射数据**/
	public void removeFloorOverrides(int... levels ){
		Iterator<Map.Entry<Integer,int[][]>> it = floorOverrides.entrySet().iterator();
		while ( it.hasNext() ){
			// For example, removeFloorOverrides(3, 5) drops every key whose high short is 3 or 5;
			// iterator removal keeps the loop valid while entries are deleted.
			short f = (short)((it.next().getKey().intValue() & 0xFFFF0000) >> 16);
			
			for ( int i: levels ){
				if ( f == i ){
					it.remove();
					break;
				}
			}
		}
	}
	
	private int packFloorKey(int altitude, int origin, int destination){
		// For example, origin 3 and destination 5 give 3 << 16 | 5 = 0x00030005; altitude is not
		// used.
		return (short)origin << 16 | (short)destination;
	}

}
