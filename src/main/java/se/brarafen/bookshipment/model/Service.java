/*
 * JPA entity for one service in a ServiceGroup, also bound to XML through its annotated fields and
 * getters. A service is built only through create, which writes the fields directly. The protected
 * no-argument constructor is left for the persistence provider. Its getters return unmodifiable
 * views, and null collections are treated as empty. The linked articles are split into base and
 * supplementary sets by Article.isBaseArticle. The low and ordinary price lookups scan the base
 * set.
 */
package se.brarafen.bookshipment.model;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Version;
import javax.xml.bind.annotation.XmlElement;

@Entity(name = "SERVICE")
@NamedQueries({ 
	// Takes a collection of sapIds as parameter 1 and returns every Service whose sapId is in it.
	@NamedQuery(name = "Service.findBySAPIds", query = "SELECT a FROM se.brarafen.bookshipment.model.Service a WHERE a.sapId in (?1)"),
})
public class Service extends SapEntity implements Serializable
{

	// Allocation size 1 means each insert draws the next SERVICE_SEQ value from the database.
	@Id
	@GeneratedValue(generator = "ServiceSeq")
	@SequenceGenerator(name = "ServiceSeq", sequenceName = "SERVICE_SEQ", allocationSize = 1)
	@Column(name = "SERVICE_ID")
	@XmlElement(required = true)
	private Long id;

	// Optimistic-lock counter maintained by JPA. A concurrent update of a stale copy fails instead
	// of overwriting.
	@Version
	@Column(name = "OBJECT_VERSION")
	private Integer version;

	// Owning side of ServiceGroup.services. It is set only through the package-private
	// setServiceGroup, which ServiceGroup.create calls, and the column is non-null.
	@ManyToOne(targetEntity = ServiceGroup.class)
	@JoinColumn(name = "SERVICE_GROUP_ID", nullable = false)
	private ServiceGroup serviceGroup;

	// REMOVE is not in the cascade list, so deleting a service removes its join rows but not the
	// articles themselves.
	@ManyToMany(fetch = FetchType.EAGER, cascade = { CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH })
	@JoinTable(name = "SERVICE_X_ARTICLE", joinColumns = { @JoinColumn(name = "SERVICE_ID") }, inverseJoinColumns = { @JoinColumn(name = "ARTICLE_ID") })
	private Set<Article> articles = new HashSet<Article>();

	@XmlElement(required = true)
	@ManyToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL)
	@JoinTable(name = "SERVICE_X_DESCRIPTION", joinColumns = { @JoinColumn(name = "SERVICE_ID") }, inverseJoinColumns = { @JoinColumn(name = "DESCRIPTION_ID", unique = true) })
	private Set<Description> descriptions = new HashSet<Description>();

	@XmlElement(required = true)
	@Column(name = "COMMON_DYNAMIC_PROPS", nullable = false)
	private Boolean commonDynamicProperties;

	@XmlElement(required = true)
	@Column(name = "COMMON_SUPPL_ARTICLES", nullable = false)
	private Boolean commonSupplementaryArticle;

	@XmlElement(required = true)
	@Enumerated(EnumType.STRING)
	@Column(name = "SERVICE_CATEGORY", nullable = false)
	private ServiceCategory serviceCategory;

	@XmlElement(required = true)
	@Enumerated(EnumType.STRING)
	@Column(name = "PART_DROP_OFF", nullable = false)
	private PartDropOff partDropOff;

	@XmlElement(required = true)
	@Column(name = "DOMESTIC_PERIODICALS", nullable = false)
	private Boolean domesticPeriodicals;

	@XmlElement(required = true)
	@Column(name = "ADDRESS_FILE", nullable = false)
	private Boolean addressFile;

	@XmlElement(required = true)
	@Column(name = "MIN_ORDER_QUANT", nullable = false)
	private Integer minimumOrderQuantity;

	@XmlElement(required = true)
	@Column(name = "MIN_ORDER_QUANT_DROPOFF", nullable = false)
	private Integer minimumOrderQuantityPartDropOff;

	protected Service()
	{
	}

	private Service(final String sapId)
	{
		super(sapId);
	}

	// The given sets are stored as the same objects, so later changes by the caller show through.
	// Nulls are accepted, and the collection getters then return empty sets. The service group
	// stays null until ServiceGroup.create links it.
	public static Service create(final String sapId, final Boolean commonDynamicProperties, final Boolean commonSupplementaryArticle, final ServiceCategory serviceCategory,
			final PartDropOff partDropOff, final Boolean domesticPeriodicals, final Boolean addressFile, final Integer minimumOrderQuantity,
			final Integer minimumOrderQuantityPartDropOff, final Set<Article> articles, final Set<Description> descriptions)
	{

		final Service service = new Service(sapId);

		service.commonDynamicProperties = commonDynamicProperties;
		service.commonSupplementaryArticle = commonSupplementaryArticle;
		service.serviceCategory = serviceCategory;
		service.partDropOff = partDropOff;
		service.domesticPeriodicals = domesticPeriodicals;
		service.addressFile = addressFile;
		service.minimumOrderQuantity = minimumOrderQuantity;
		service.minimumOrderQuantityPartDropOff = minimumOrderQuantityPartDropOff;

		service.descriptions = descriptions;
		service.articles = articles;
		return service;
	}

	public Long getId()
	{
		return id;
	}

	public Integer getVersion()
	{
		return version;
	}

	// Wraps the live set, so the view follows later changes to it but cannot be used to modify it.
	public Set<Article> getArticles()
	{
		if (articles == null)
		{
			return Collections.unmodifiableSet(new HashSet<Article>());
		}
		return Collections.unmodifiableSet(articles);
	}

	// A new set is built on each call. The cast relies on isBaseArticle being true only for
	// BaseArticle instances; any other type would throw ClassCastException.
	@XmlElement(required = true)
	public Set<BaseArticle> getBaseArticles()
	{
		final Set<BaseArticle> returnList = new HashSet<BaseArticle>();
		if (articles != null)
		{
			for (final Article article : articles)
			{
				if (article.isBaseArticle())
				{
					returnList.add((BaseArticle) article);
				}
			}
		}
		return Collections.unmodifiableSet(returnList);
	}

	@XmlElement(required = true)
	public Set<SupplementaryArticle> getSupplementaryArticles()
	{
		final Set<SupplementaryArticle> returnList = new HashSet<SupplementaryArticle>();
		if (articles != null)
		{
			for (final Article article : articles)
			{
				if (!article.isBaseArticle())
				{
					returnList.add((SupplementaryArticle) article);
				}
			}
		}
		return Collections.unmodifiableSet(returnList);
	}

	// Package-private so that only code in this package, such as ServiceGroup.create, can link the
	// back-reference.
	void setServiceGroup(final ServiceGroup serviceGroup)
	{
		this.serviceGroup = serviceGroup;
	}

	public ServiceGroup getServiceGroup()
	{
		return serviceGroup;
	}

	public Set<Description> getDescriptions()
	{
		if (descriptions == null)
		{
			return Collections.unmodifiableSet(new HashSet<Description>());
		}
		return Collections.unmodifiableSet(descriptions);
	}

	// Returns the Boolean wrapper, which is null on an instance made by the protected constructor
	// before loading. Unboxing it then throws.
	public Boolean useCommonDynamicProperties()
	{
		return commonDynamicProperties;
	}

	public Boolean useCommonSupplementaryArticle()
	{
		return commonSupplementaryArticle;
	}

	public ServiceCategory getServiceCategory()
	{
		return serviceCategory;
	}

	public PartDropOff getPartDropOff()
	{
		return partDropOff;
	}

	public Boolean isDomesticPeriodicals()
	{
		return domesticPeriodicals;
	}

	public Boolean useAddressFile()
	{
		return addressFile;
	}

	public Integer getMinimumOrderQuantity()
	{
		return minimumOrderQuantity;
	}

	public Integer getMinimumOrderQuantityPartDropOff()
	{
		return minimumOrderQuantityPartDropOff;
	}

	// Compares by reference with the category returned by PriceCategory.getPriceCategoryLow().
	// Returns the first match in HashSet order, so with several matches the chosen article is
	// unspecified, and null when none matches.
	public Article getLowPriceCategoryArticle()
	{
		for (final BaseArticle article : getBaseArticles())
		{
			if (article.getPriceCategory() == PriceCategory.getPriceCategoryLow())
			{
				return article;
			}
		}
		return null;
	}

	// Works like getLowPriceCategoryArticle but matches PriceCategory.getPriceCategoryHigh().
	public Article getOrdinaryPriceCategoryArticle()
	{
		for (final BaseArticle article : getBaseArticles())
		{
			if (article.getPriceCategory() == PriceCategory.getPriceCategoryHigh())
			{
				return article;
			}
		}
		return null;
	}

	@Override
	public String toString()
	{
		final StringBuffer stringBuffer = new StringBuffer();
		// Produces, for example, "Service: [id=5|sapiId=X1]". The id shows as null before the
		// entity is persisted.
		stringBuffer.append(getClass().getSimpleName()).append(": [id=").append(id).append("|sapiId=").append(getSapId()).append("]");

		return stringBuffer.toString();
	}

}
