package com.zendetix.adhesive.itemdata;

import com.zendetix.core.util.Disposable;

import java.io.DataInputStream;

public interface Deserializable extends Disposable
{
	/**
	 * 读取资料
	 * @param dis 输入流
	 * @return 读取完成后的自身
	 * @throws Exception 读取错误
	 */
	Deserializable read(DataInputStream dis) throws Exception;
}
