/*
 * JPA entity grouping Service entities under an external sapId, with its own descriptions. create
 * wires both directions of the service relation: it stores the set and points each service back at
 * the new group. The services set is the inverse side (mappedBy serviceGroup), so the persisted
 * link comes from each Service.serviceGroup. Getters expose read-only views, and null collections
 * are treated as empty.
 */
package se.brarafen.bookshipment.model;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Version;
import javax.xml.bind.annotation.XmlElement;

@Entity(name = "SERVICE_GROUP")
public class ServiceGroup extends SapEntity implements Serializable
{

	@Id
	@GeneratedValue(generator = "ServiceGroupSeq", strategy = GenerationType.SEQUENCE)
	@SequenceGenerator(name = "ServiceGroupSeq", sequenceName = "SERVICE_GROUP_SEQ", allocationSize = 1)
	@Column(name = "SERVICE_GROUP_ID")
	@XmlElement(required = true)
	private Long id;

	@Version
	@Column(name = "OBJECT_VERSION")
	private Integer version;

	/**
	 * Because this side is mappedBy, changing only this set does not change the SERVICE_GROUP_ID
	 * column. CascadeType.ALL persists and deletes the services with the group.
	 */
	@XmlElement(required = true)
	@OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, mappedBy = "serviceGroup")
	private Set<Service> services = new HashSet<Service>();

	@XmlElement(required = true)
	@ManyToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL)
	@JoinTable(name = "SERVICE_GROUP_X_DESCRIPT", joinColumns = { @JoinColumn(name = "SERVICE_GROUP_ID") }, inverseJoinColumns = { @JoinColumn(name = "DESCRIPTION_ID", unique = true) })
	private Set<Description> descriptions = new HashSet<Description>();

	protected ServiceGroup()
	{
	}

	private ServiceGroup(final String sapId)
	{
		super(sapId);
	}

	/**
	 * Null sets are accepted. The back-reference loop is needed because Service's SERVICE_GROUP_ID
	 * is non-null; without it, persisting through the cascade would leave that column empty. The
	 * given sets are stored as the same objects.
	 */
	public static ServiceGroup create(final String sapId, final Set<Description> descriptions, final Set<Service> services)
	{

		final ServiceGroup serviceGroup = new ServiceGroup(sapId);

		serviceGroup.descriptions = descriptions;
		serviceGroup.services = services;

		if (services != null)
		{
			for (final Service service : services)
			{
				service.setServiceGroup(serviceGroup);
			}
		}

		return serviceGroup;
	}

	public Long getId()
	{
		return id;
	}

	public Integer getVersion()
	{
		return version;
	}

	public Set<Service> getServices()
	{
		if (services == null)
		{
			return Collections.unmodifiableSet(new HashSet<Service>());
		}
		return Collections.unmodifiableSet(services);
	}

	public Set<Description> getDescriptions()
	{
		if (descriptions == null)
		{
			return Collections.unmodifiableSet(new HashSet<Description>());
		}
		return Collections.unmodifiableSet(descriptions);
	}

}
