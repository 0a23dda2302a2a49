/*
 * Base for persistent entities identified by an external sapId string, stored in a unique,
 * non-null ORIGINAL_ID column. Equality and hash code depend only on that id, so two instances
 * with the same sapId count as equal even before either has a database id.
 */
package se.brarafen.bookshipment.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.xml.bind.annotation.XmlElement;

@MappedSuperclass
public abstract class SapEntity implements Serializable
{
	private static final long serialVersionUID = 3142489104722822390L;

	@XmlElement(required = true)
	@Column(name = "ORIGINAL_ID", unique = true, nullable = false)
	private String sapId;

	public SapEntity(final String sapId)
	{
		this.sapId = sapId;
	}
	
	protected SapEntity()
	{
	}

	public String getSapId()
	{
		return sapId;
	}

	@Override
	public boolean equals(final Object other)
	{

		// If this instance's sapId is null, sapId.equals throws, and the catch turns that into
		// false, even when both sides have a null sapId.
		try
		{
			if (this == other)
			{
				return true;
			}
			if (!(other instanceof SapEntity))
			{
				return false;
			}

			final SapEntity that = (SapEntity) other;
			return sapId.equals(that.getSapId());
		}
		catch (final NullPointerException npe)
		{
			return false;
		}
	}

	@Override
	public int hashCode()
	{

		final int prime = 31;
		// Standard 17/31 combination. A null sapId gives 17 * 31 + 0 = 527, so every null-id
		// instance shares that hash.
		int hash = 17;

		hash = hash * prime + (sapId == null ? 0 : sapId.hashCode());

		return hash;
	}

}
