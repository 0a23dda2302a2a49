package se.brarafen.bookshipment.model;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Version;
import javax.xml.bind.annotation.XmlElement;

/**
 * Article is where all relevant information about an item to product and its requirements are
 * maintained, such as product description.
 */
@Entity(name = "ARTICLE")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "BASE_ARTICLE", discriminatorType = DiscriminatorType.INTEGER)
@NamedQueries({
        @NamedQuery(name = "Article.findBySAPId", query = "SELECT a FROM se.brarafen.bookshipment.model.Article a WHERE a.sapId=?1"),
        @NamedQuery(name = "Article.findBySAPIds", query = "SELECT a FROM se.brarafen.bookshipment.model.Article a WHERE a.sapId in (?1)")})
public abstract class Article extends SapEntity implements Serializable {

    @Id
    @GeneratedValue(generator = "ArticleSeq")
    @SequenceGenerator(name="ArticleSeq", sequenceName="ARTICLE_SEQ", allocationSize=1)
    @Column(name = "ARTICLE_ID")
    @XmlElement(required = true)
    private Long id;//NOSONAR las need this to be assigned reflectively

    @Version
    @Column(name = "OBJECT_VERSION")
    private Integer version;//NOSONAR las need this to be assigned reflectively


    @XmlElement(required = true)
    @ManyToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL)
    @JoinTable(name = "ARTICLE_X_DESCRIPTION",
            joinColumns = @JoinColumn(name = "ARTICLE_ID"),
            inverseJoinColumns = @JoinColumn(name = "DESCRIPTION_ID", unique = true))
    private Set<Description> descriptions = new HashSet<>();


    @XmlElement(required = true)
    @Column(name = "VALID_FROM", nullable = false)
    private Date validFrom;

    @XmlElement(required = true)
    @Column(name = "VALID_TO", nullable = false)
    private Date validTo;

    @XmlElement(required = true)
    @Enumerated(EnumType.STRING)
    @Column(name = "QUANTITY_DETERMINATION", nullable = false)
    private QuantityDetermination quantityDetermination;

    /**
     * Indicates if the article requires box info (shipper only)
     */
    @XmlElement(required = true)
    @Column(name = "REQUIRES_TOTAL_WEIGTH", nullable = false)
    private Boolean requiresTotalWeigth;

    /**
     * Indicates if the wordings of price clauses and riders should be
     * provided by the shipper (shipper+Mailforyou), or provided from
     * an "editor" system (e.g. SMTK, for credit letters) (shipper only)
     */
    @XmlElement(required = true)
    @Column(name = "MANUAL_DESCRIPTION", nullable = false)
    private Boolean manualDescription;

    
    @XmlElement(required = true)
    @Enumerated(EnumType.STRING)
    @Column(name = "ARTICLE_AVAILABILITY", nullable = false)
    private ArticleAvailability articleAvailability;
    
    
    /**
     * Indicates if the article's price per unit is provided by the
     * "Säljtakt" bookshipment client (shipper+Mailforyou), or provided from
     * an "editor" system (e.g. SMTK, for credit letters) (shipper only)
     */
    @XmlElement(required = true)
    @Column(name = "MANUAL_PRICE_PER_UNIT", nullable = false)
    private Boolean manualPricePerUnit;

    /**
     * Indicates if the article's base amount is provided by the
     * "Säljtakt" bookshipment client (shipper+Mailforyou), or provided from
     * an "editor" system (e.g. SMTK, for credit letters) (shipper only)
     */
    @XmlElement(required = true)
    @Column(name = "MANUAL_PRICE_BASE_AMOUNT", nullable = false)
    private Boolean manualPriceBaseAmount;
    
    /**
     * Determines if the partial drop off service is allowed or not.
     */
    @Column(name = "PARTIAL_DROPOFF", nullable = false)
    private Boolean partialDropOff = Boolean.FALSE;


    public Article() {
        // Empty implementation.
    }

    /*
        id is an auto incremented sequence
     */
    protected Article(String sapId,
                      Date validFrom, Date validTo,
                      QuantityDetermination quantityDetermination,
                      Boolean requiresTotalWeigth,
                      Boolean manualDescription,
                      ArticleAvailability articleAvailability,
                      Boolean manualPricePerUnit, Boolean manualPriceBaseAmount, 
                      Set<Description> descriptions,
                      Boolean partialDropOff) {
        super(sapId);
        this.validFrom = validFrom;
        this.validTo = validTo;
        this.quantityDetermination = quantityDetermination;
        this.requiresTotalWeigth = requiresTotalWeigth;
        this.manualDescription = manualDescription;
        this.articleAvailability = articleAvailability;
        this.manualPricePerUnit = manualPricePerUnit;
        this.manualPriceBaseAmount = manualPriceBaseAmount;
        this.descriptions = descriptions;
        this.partialDropOff = partialDropOff;
    }

    public Long getId() {
        return id;
    }

    public Integer getVersion() {
        return version;
    }



    public Set<Description> getDescriptions() {
        if (descriptions == null) {
            return Collections.unmodifiableSet(new HashSet<>());
        }
        return Collections.unmodifiableSet(descriptions);
    }

    public abstract boolean isBaseArticle();


    public Date getValidFrom() {
        return validFrom;
    }

    public Date getValidTo() {
        return validTo;
    }

    public QuantityDetermination getQuantityDetermination() {
        return quantityDetermination;
    }

    public Boolean requiresTotalWeigth() {
        return requiresTotalWeigth;
    }

    public Boolean getRequiredWeghtType() {
        return requiresTotalWeigth;
    }

    public Boolean useManualDescription() {
        return manualDescription;
    }

    public ArticleAvailability getArticleAvailability() {
        return articleAvailability;
    }

    public Boolean hasManualPricePerUnit() {
        return manualPricePerUnit;
    }

    public Boolean hasManualPriceBaseAmount() {
        return manualPriceBaseAmount;
    }
       
    /**
     * @return whether partial drop off is allowed; false when not set.
     */
    public boolean isPartialDropOffArticle() {
        return partialDropOff == null ? false : partialDropOff.booleanValue();
    }
}
