/*
 * Converts content kinds to and from integer codes. The codes run 0 to 7 and then jump to 11 and
 * 12, so ordinal() differs from the code for Program (ordinal 8, code 11) and StaticImage (ordinal
 * 9, code 12).
 */
package evnotra.common.enums;

public enum ContentType2 
{
	None,
	Production,
	Series,
	Episode,
	Promo,
	Season,
	Extra,
	Special,
	
	Program,
	StaticImage;
	
	public static int toCode(ContentType2 type)
	{
		int code = -1;
		// A null type throws NullPointerException here, because a switch on an enum calls
		// ordinal() on it.
		switch (type) { 
		case None: code = 0; return code;
		case Production: code = 1; return code;
		case Series: code = 2; return code;
		case Episode: code = 3; return code;
		case Promo: code = 4; return code;
		case Season: code =  5; return code;
		case Extra: code = 6; return code;
		case Special: code = 7; return code;
		case Program: code = 11; return code;
		case StaticImage: code = 12; return code;
		default:
			return code;
		}
	}
	
	public static ContentType2 fromCode(int code)
	{
		ContentType2 type = null;
		switch (code) { 
			case 0: type = None; break;
			case 1: type = Production; break;
			case 2: type = Series; break;
			case 3: type = Episode; break;
			case 4: type = Promo; break;
			case 5: type =  Season; break;
			case 6: type = Extra; break;
			case 7: type = Special; break;
			case 11: type = Program; break;
			case 12: type = StaticImage; break;
			// Unknown codes, such as 8 to 10 or any negative value, return null, so callers must
			// check the result.
			default:
				return type;
		}
		return type;
	}
}
