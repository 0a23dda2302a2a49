/*
 * Persists the position of one article within a service's sort order. Each row links an Article to
 * its parent ServiceSortOrder, while the numeric position is handed to the SortOrder superclass.
 * The id comes from its own database sequence, one value at a time.
 */
package se.brarafen.bookshipment.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;

@Entity(name = "ARTICLE_SORT_ORDER")
public class ArticleSortOrder extends SortOrder {

    @Id
    @GeneratedValue(generator = "ArticleSortOrderSeq")
    @SequenceGenerator(name = "ArticleSortOrderSeq", sequenceName = "ARTICLE_SORT_ORDER_SEQ", allocationSize = 1)
    @Column(name = "ARTICLE_SORT_ORDER_ID", nullable = false)
    private Long id;

    @ManyToOne(targetEntity = ServiceSortOrder.class)
    @JoinColumn(name = "SERVICE_SORT_ORDER_ID", nullable = false)
    private ServiceSortOrder serviceSortOrder;

    @ManyToOne(targetEntity = Article.class)
    @JoinColumn(name = "ARTICLE_ID", nullable = false)
    private Article article;

    public ArticleSortOrder() {
    }

    /**
     * Leaves serviceSortOrder null. Since its join column is non-nullable, setServiceSortOrder
     * must be called before the entity is stored.
     */
    public ArticleSortOrder(Article article, int sortOrder) {
        super(sortOrder);
        this.article = article;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setServiceSortOrder(ServiceSortOrder serviceSortOrder) {
        this.serviceSortOrder = serviceSortOrder;

    }

    public ServiceSortOrder getServiceSortOrder() {
        return serviceSortOrder;
    }

    public Article getArticle() {
        return article;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

}
