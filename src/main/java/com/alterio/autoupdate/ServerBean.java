/*
 * A plain data holder with public fields and no behavior; the fields start as null or 0.
 */
package com.alterio.autoupdate;

/** One game server of the version file, as getServers() hands it to Unity. */
public class ServerBean {
	public String id;
	public String name;
	public String ip;
	public int state;
	public String stateMessage;
	public String section;
}
