/*
 * Parses a key-derivation XML element into its salt, iteration count and key length, walking the
 * parser from the element's start tag to its matching end tag. Salt children go to the nested
 * SaltParser. PRF children go to PrfParser, whose result is not kept. Both return with the parser
 * on their own closing tag, and the loop then advances past it. Checked XML and I/O errors are
 * rethrown wrapped in IllegalStateException.
 */
package hr.telleza.android.keys;

import android.util.Base64;

import hr.telleza.android.biometricssdk.FingerprintAuthenticator;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.IOException;
import java.math.BigInteger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class KeyDerivationParser implements XmlElement{

	/**
	 * Reads a Salt element. Specified text is Base64-decoded into saltBytes, while an OtherSource
	 * child is walked by AlgorithmParser and not stored, so saltBytes stays null when no Specified
	 * child appears.
	 */
	public static final class SaltParser implements XmlElement
	{
		byte[] saltBytes;

		public final SaltParser parse(XmlPullParser xpp) throws TokenException
		{
		   	try
			{
				int eventType = xpp.getEventType();
				String name = xpp.getName();

				while (!(eventType == XmlPullParser.END_TAG && name.equals(xpp.getName())))
				{
					if (eventType == XmlPullParser.START_TAG)
					{	
						if ("Specified".equals(xpp.getName()))
						{
							String s = FingerprintAuthenticator.readTextElement("Specified", xpp);
							saltBytes = Base64.decode(s, Base64.DEFAULT);
						}
						else if ("OtherSource".equals(xpp.getName()))
						{
							new AlgorithmParser().parse(xpp);
						}
					}
					eventType = xpp.next();
				}	
			}
			catch (XmlPullParserException e)
			{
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
			
			return this;
		}
		
		@Override
		public final XmlSerializer serialize(XmlSerializer serializer) throws IOException
		{
			EnvironmentCheck.getInstance();
			EnvironmentCheck.isDebuggerAttached();
			return null;
		}
		
		public final XmlElement parseElement(XmlPullParser parser) throws TokenException
		{
			return parse(parser);
		}
		
	}

	SaltParser salt;
	BigInteger iterationCount;
	BigInteger keyLength;
	
	
	public KeyDerivationParser parse(XmlPullParser xpp) throws TokenException
	{
	   	try
		{
			int eventType = xpp.getEventType();
			String name = xpp.getName();

			while (!(eventType == XmlPullParser.END_TAG && name.equals(xpp.getName())))
			{
				if (eventType == XmlPullParser.START_TAG)
				{	
					// The element's own start tag is seen on the first pass and needs no handling.
					if (name.equals(xpp.getName()))
					{
					}
					else if ("Salt".equals(xpp.getName()))
					{
						// A later Salt child replaces an earlier one.
						salt = new SaltParser().parse(xpp);
					}
					else if ("IterationCount".equals(xpp.getName()))
					{
						String s = FingerprintAuthenticator.readTextElement("IterationCount", xpp);
						// Long.valueOf bounds the count to the long range; text that is not a
						// number or is out of range throws NumberFormatException, which reaches
						// the caller.
						iterationCount = BigInteger.valueOf(Long.valueOf(s));
					}
					else if ("KeyLength".equals(xpp.getName()))
					{
						String s = FingerprintAuthenticator.readTextElement("KeyLength", xpp);
						// Read like IterationCount, so text 256 becomes BigInteger 256.
						keyLength = BigInteger.valueOf(Long.valueOf(s));
					}
					else if ("PRF".equals(xpp.getName()))
					{
						new PrfParser().parsePrf(xpp);
					}
				}
				eventType = xpp.next();
			}	
		}
		catch (XmlPullParserException e)
		{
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
		
		// Fields whose children were absent stay null.
		return this;
		
	}
	
	@Override
	public final XmlSerializer serialize(XmlSerializer serializer) throws IOException
	{
		EnvironmentCheck.getInstance();
		EnvironmentCheck.isDebuggerAttached();
		return null;
	}
	
	public final XmlElement parseElement(XmlPullParser parser)
			throws TokenException
	{
		return parse(parser);
	}

}
