/*
 * Generic store contract: batch add, remove and update of entity lists, and lookup by any number
 * of ids.
 */
package org.eldaro.oxmodel.manager;

import java.util.List;

import org.eldaro.oxmodel.base.Entity;

public interface Manager {
	public <T extends Entity> void add(List<T> p_list);
	public <T extends Entity> void remove(List<T> p_list);
	public <T extends Entity> void update(List<T> p_list);

	public <T extends Entity> List<T> find(String... p_ids);
}
