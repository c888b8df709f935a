/*
 * Reuses the AlgorithmParser walk for a PRF element. All three entry points run the inherited
 * parse, which returns this instance, and cast that result to PrfParser.
 */
package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import org.xmlpull.v1.XmlPullParser;

public final class PrfParser extends AlgorithmParser
{
	
	@Override
	public final AlgorithmParser parse(XmlPullParser xpp) throws TokenException
	{
		return (PrfParser) super.parse(xpp);
	}
	
	public final PrfParser parsePrf(XmlPullParser xpp) throws TokenException
	{
		return (PrfParser) super.parse(xpp);
	}
	
	@Override
	public final XmlElement parseElement(XmlPullParser parser) throws TokenException
	{
		return (PrfParser) super.parse(parser);
	}
}
