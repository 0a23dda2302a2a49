/*
 * Booking row that carries a SupplementaryArticle and can point to the BaseBookingRow it belongs
 * to. With XmlAccessType.NONE, only annotated members are bound to XML, so the article is written
 * but baseBookingRow is not. Rows are built through the static factory, which forwards to a
 * private constructor. The base-row link is set afterwards through the protected setter.
 */
package se.brarafen.bookshipment.model;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.NONE)
public class SupplementaryBookingRow extends BookingRow implements Serializable
{

	private static final long serialVersionUID = -6838593448466685941L;

	@XmlElement(required = true)
	private SupplementaryArticle article;

	protected BaseBookingRow baseBookingRow;

	public SupplementaryBookingRow()
	{

	}

	/**
	 * Takes the same values as the private constructor and simply delegates to it.
	 */
	public static SupplementaryBookingRow createSupplementaryBookingRow(final SupplementaryArticle article, final Service service, final Integer rowNo,
			final BookingStatus bookingStatus, final Date stopDate,
			final Integer quantity, final Integer quantityWhenStopTimePassed, final Double totalWeight, final Double weightPerItem, final String rowDescription,
			final DropOffInfo dropOffInfo, final ManualPrice manualPrice, final Boolean isAddedBySystem, final CalculatedPrices calculatedPrices)
	{

		return new SupplementaryBookingRow(article, service, rowNo, bookingStatus, stopDate,
				quantity, quantityWhenStopTimePassed, totalWeight, weightPerItem, rowDescription, dropOffInfo, manualPrice, isAddedBySystem, calculatedPrices);
	}

	private SupplementaryBookingRow(final SupplementaryArticle article, final Service service, final Integer rowNo,
			final BookingStatus bookingStatus, final Date stopDate, final Integer quantity,
			final Integer quantityWhenStopTimePassed, final Double totalWeight, final Double weightPerItem, final String rowDescription, final DropOffInfo dropOffInfo,
			final ManualPrice manualPrice, final Boolean isAddedBySystem, final CalculatedPrices calculatedPrices)
	{

		// Passes null for the three BookingRow arguments this row does not supply. The article is
		// kept in this class's own typed field instead.
		super(null, service, null, rowNo, bookingStatus, stopDate, quantity, quantityWhenStopTimePassed, null, totalWeight, weightPerItem, rowDescription, dropOffInfo, manualPrice,
				isAddedBySystem, calculatedPrices);

		this.article = article;
	}

	@Override
	public boolean isBaseRow()
	{
		return false;
	}

	/**
	 * The override narrows the return type to SupplementaryArticle, so callers need no cast.
	 */
	@Override
	public SupplementaryArticle getArticle()
	{
		return article;
	}

	/**
	 * Protected, so only subclasses and classes in this package can link the row to its base row.
	 */
	protected void setBaseBookingRow(final BaseBookingRow baseBookingRow)
	{
		this.baseBookingRow = baseBookingRow;
	}

	public BaseBookingRow getBaseBookingRow()
	{
		return baseBookingRow;
	}
}
