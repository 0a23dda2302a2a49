/*
 * Persists a mapping from an existing article to the supplementary article that a rule action adds
 * to rows of that article. Rows keep the database id and an optimistic-locking version. Equality
 * and hashing use only the two articles, so pairs with the same articles collapse in a hash set
 * and match each other regardless of id. Instances are built through the two-article constructor,
 * and the protected no-argument constructor serves JPA.
 */
package se.brarafen.bookshipment.model.rulehandling;

import java.io.Serializable;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Version;
import javax.xml.bind.annotation.XmlElement;

import se.brarafen.bookshipment.model.Article;
import se.brarafen.bookshipment.model.SupplementaryArticle;

/**
 * Represents the connection between an Article and a new article that should
 * be added to it when a RuleAction is performed. 
 *
 */
@Entity(name="ARTICLE_PAIR")
public class ArticlePair implements Serializable {
	
	private static final long serialVersionUID = 3180931053148121321L;
	
	@Id
	@GeneratedValue(generator = "ArticlePairSeq", strategy = GenerationType.SEQUENCE)
	@SequenceGenerator(name = "ArticlePairSeq", sequenceName = "ARTICLE_PAIR_SEQ", allocationSize = 1)
	@Column(name = "ARTICLE_PAIR_ID")
	@XmlElement(required=true)
	private Long id;

	/**
	 * JPA's optimistic-locking counter, updated by the persistence provider on each write.
	 */
	@Version
	@Column(name = "OBJECT_VERSION")
	private Integer version;
	
	/**
	 * Both article references are required columns; removing a pair does not cascade to either
	 * article.
	 */
	@ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH })
	@JoinColumn(name = "ARTICLE_ID", nullable = false)
	private Article existingArticle;
	
	@ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH })
	@JoinColumn(name = "SUPPLEMENTARY_ARTICLE_ID", nullable = false)
	private SupplementaryArticle articleToAdd;
	
	// JPA
	protected ArticlePair() {}
	
	public ArticlePair(Article existingArticle, SupplementaryArticle articleToAdd) {
		super();
		this.existingArticle = existingArticle;
		this.articleToAdd = articleToAdd;
	}
	
	public Article getExistingArticle() {
		return existingArticle;
	}
	public SupplementaryArticle getArticleToAdd() {
		return articleToAdd;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((existingArticle == null) ? 0 : existingArticle.hashCode());
		result = prime * result
				+ ((articleToAdd == null) ? 0 : articleToAdd.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (!(obj instanceof ArticlePair)) return false;
		ArticlePair other = (ArticlePair) obj;
		// Each article is compared null-safely, so two pairs with null articles in the same
		// positions are equal.
		if (existingArticle == null) {
			if (other.getExistingArticle() != null)
				return false;
		} else if (!existingArticle.equals(other.getExistingArticle()))
			return false;
		if (articleToAdd == null) {
			if (other.getArticleToAdd() != null)
				return false;
		} else if (!articleToAdd.equals(other.getArticleToAdd()))
			return false;
		return true;
	}
	
}
