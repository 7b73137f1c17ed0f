/*
 * Nine static int string fields; several share names with the titles, messages and button labels
 * in Entry's dialogs.
 */
package com.zendetix.painter.gear;

public final class R$string {
    public static int E112;
	public static int w8sx109;
	public static int TD114;
	public static int SN108;
	public static int zhd2113;
	public static int jjy107;
	public static int MgY111;
	public static int rUW106;
	public static int O110;
}
