/*
 * Pair of an id and a name whose toString returns only the id, so id 7 gives "7".
 */
package com.talrolio.fwjz.bean;

import java.io.Serializable;

public class ProuctInfo implements Serializable {
	public int id;
	public String name;
	@Override
	public String toString() {
		return id+"";
	}
}
