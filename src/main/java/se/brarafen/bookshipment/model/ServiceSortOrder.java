/*
 * Persistent sort position for one Service inside a ServiceGroupSortOrder, owning a set of
 * ArticleSortOrder children. The constructor links each child back to this record. The parent link
 * is set later through setServiceGroup, which ServiceGroupSortOrder's constructor calls. Both the
 * service and the parent columns are non-null, so both must be set before persisting.
 */
package se.brarafen.bookshipment.model;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;

@Entity(name = "SERVICE_SORT_ORDER")
public class ServiceSortOrder extends SortOrder
{

	@Id
	@GeneratedValue(generator = "ServiceSortOrderSeq")
	@SequenceGenerator(name = "ServiceSortOrderSeq", sequenceName = "SERVICE_SORT_ORDER_SEQ", allocationSize = 1)
	@Column(name = "SERVICE_SORT_ORDER_ID", nullable = false)
	private Long id;

	@ManyToOne(targetEntity = ServiceGroupSortOrder.class)
	@JoinColumn(name = "SERVICE_GROUP_SORT_ORDER_ID", nullable = false)
	private ServiceGroupSortOrder serviceGroupSortOrder;

	@ManyToOne(targetEntity = Service.class)
	@JoinColumn(name = "SERVICE_ID", nullable = false)
	private Service service;
	
	/**
	 * The set starts empty. The constructor and setArticleSortOrder replace it with the caller's
	 * set.
	 */
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "serviceSortOrder", targetEntity = ArticleSortOrder.class)
	private Set<ArticleSortOrder> articleSortOrder = new HashSet<ArticleSortOrder>();

	public ServiceSortOrder()
	{
		super();
	}

	/**
	 * articles must not be null, or the loop throws NullPointerException. Each child gets this
	 * record as its owner, because this side is mappedBy.
	 */
	public ServiceSortOrder(final Service service, final Set<ArticleSortOrder> articles, final int sortOrder)
	{
		super(sortOrder);
		this.service = service;
		this.articleSortOrder = articles;

		for (ArticleSortOrder articleSortOrder : articles)
		{
			articleSortOrder.setServiceSortOrder(this);
		}
	}
	
	public Service getService()
	{
		return service;
	}

	public void setService(final Service service)
	{
		this.service = service;
	}

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public Set<ArticleSortOrder> getArticleSortOrder()
	{
		return articleSortOrder;
	}

	public void setArticleSortOrder(Set<ArticleSortOrder> articleSortOrder)
	{
		this.articleSortOrder = articleSortOrder;
	}

	public ServiceGroupSortOrder getServiceGroupSortOrder()
	{
		return serviceGroupSortOrder;
	}

	/**
	 * Despite its name, this sets the ServiceGroupSortOrder parent, which is the owning side of
	 * the SERVICE_GROUP_SORT_ORDER_ID column.
	 */
	public void setServiceGroup(ServiceGroupSortOrder serviceGroupSortOrder)
	{
		this.serviceGroupSortOrder = serviceGroupSortOrder;
	}

}
