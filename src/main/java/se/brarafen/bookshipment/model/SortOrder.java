package se.brarafen.bookshipment.model;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

/**
 * The position given to a service group, service or article when they are listed.
 */
@MappedSuperclass
public abstract class SortOrder {

	@Column(name = "SORT_ORDER", nullable = false)
	private int sortOrder;

	protected SortOrder() {
	}

	protected SortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
}
