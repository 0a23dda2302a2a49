/*
 * Persistent sort position for one ServiceGroup, holding a ServiceSortOrder child for each ordered
 * service. The constructor stores the children and points each one back at this record. That
 * back-reference is what fills the children's SERVICE_GROUP_SORT_ORDER_ID, because this side is
 * mappedBy. The sort number itself is passed up to SortOrder.
 */
package se.brarafen.bookshipment.model;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;

@Entity(name = "SERVICE_GROUP_SORT_ORDER")
public class ServiceGroupSortOrder extends SortOrder
{

	@Id
	@GeneratedValue(generator = "ServiceGroupSortOrderSeq")
	@SequenceGenerator(name = "ServiceGroupSortOrderSeq", sequenceName = "SERVICE_GROUP_SORT_ORDER_SEQ", allocationSize = 1)
	@Column(name = "SERVICE_GROUP_SORT_ORDER_ID", nullable = false)
	private Long id;
	
	/**
	 * Inverse side with CascadeType.ALL, so the children are saved and removed with this record.
	 * This is null after the no-argument constructor.
	 */
	@OneToMany(targetEntity = ServiceSortOrder.class, cascade = CascadeType.ALL, mappedBy = "serviceGroupSortOrder")
	private Set<ServiceSortOrder> services;
	
	@OneToOne(targetEntity = ServiceGroup.class)
	@JoinColumn(name = "SERVICE_GROUP_ID", nullable = false)
	private ServiceGroup serviceGroup;

	public ServiceGroupSortOrder()
	{
	}

	/**
	 * services must not be null, or the loop throws NullPointerException. The set is stored as the
	 * same object and is returned as is by getServices.
	 */
	public ServiceGroupSortOrder(ServiceGroup serviceGroup, Set<ServiceSortOrder> services, int sortOrder)
	{
		super(sortOrder);

		this.serviceGroup = serviceGroup;
		this.services = services;
				
		for (ServiceSortOrder serviceSortOrder : services)
		{
			serviceSortOrder.setServiceGroup(this);
		}
	}

	public ServiceGroup getServiceGroup()
	{
		return serviceGroup;
	}

	public void setServiceGroup(ServiceGroup serviceGroup)
	{
		this.serviceGroup = serviceGroup;
	}

	public Long getId()
	{
		return id;
	}

	public Set<ServiceSortOrder> getServices()
	{
		return services;
	}

	public void setServices(Set<ServiceSortOrder> services)
	{
		this.services = services;
	}

}
