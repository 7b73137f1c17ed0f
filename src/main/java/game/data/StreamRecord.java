package game.data;

import util.Releasable;
import java.io.DataInputStream;

/**
 * Records fill themselves from a stream and return themselves for chaining.
 */
public interface StreamRecord extends Releasable {

	/**
	 * 读取数据流
	 * @param in 数据流
	 * @return 读取后的记录
	 * @throws Exception 读取出错时
	 */
	public StreamRecord read(DataInputStream in) throws Exception;

}
