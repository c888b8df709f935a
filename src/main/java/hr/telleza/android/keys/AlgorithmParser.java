/*
 * Walks one XML element from the parser's current start tag to its matching end tag. It reads the
 * Algorithm attribute of that element and the text of any Parameters child without storing either,
 * then returns itself. Checked XML and I/O errors surface as IllegalStateException.
 */
package hr.telleza.android.keys;

import hr.telleza.android.biometricssdk.FingerprintAuthenticator;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class AlgorithmParser implements XmlElement
{
	public AlgorithmParser parse(XmlPullParser xpp) throws TokenException
	{
	   	try
		{
			int eventType = xpp.getEventType();
			// The name at entry decides where the loop stops, so the parser must already sit on
			// this element's start tag.
			String name = xpp.getName();

			while (!(eventType == XmlPullParser.END_TAG && name.equals(xpp.getName())))
			{
				if (eventType == XmlPullParser.START_TAG)
				{
					 if (name.equals(xpp.getName()))
					{
						xpp.getAttributeValue(null, "Algorithm");
					}
					else if ("Parameters".equals(xpp.getName()))
					{
						FingerprintAuthenticator.readTextElement("Parameters", xpp);
					}

				}
				eventType = xpp.next();
			}	
		}
		catch (XmlPullParserException e)
		{
			// Parse errors reach the caller.
			throw new IllegalStateException(e);
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	   	catch(Throwable t)
	   	{
	   		throw t;
	   	}
		
		// The parser is left on the element's closing tag.
		return this;
	}
	
	@Override
	public final XmlSerializer serialize(XmlSerializer serializer) throws IOException
	{
		EnvironmentCheck.getInstance();
		EnvironmentCheck.isDebuggerAttached();
		return null;
	}
	
	public XmlElement parseElement(XmlPullParser parser) throws TokenException
	{

		return parse(parser);
	}
}
