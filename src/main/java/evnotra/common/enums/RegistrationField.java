/*
 * Registration form fields numbered 1 to 14 in declaration order, each number stored in the public
 * code field. fromCode maps a number back to its field.
 */
package evnotra.common.enums;

public enum RegistrationField {
  
  EmailAddress        (1),
  EmailAddressAgain   (2),
  Nick                (3),
  NickAgain           (4),
  Password            (5),
  PasswordAgain       (6),
  BirthYear           (7),
  Gender              (8),
  Newsletter          (9),
  Terms               (10),
  PostalCode          (11),
  SpecificData        (12),
  SecondarySpecificData(13),
  TVPinCode           (14);
  
  /**
   * Public and not final. fromCode's switch uses literal numbers rather than this field, so the
   * two have to be kept matching by hand.
   */
  public int code;
  
  private RegistrationField(int code) {
    this.code = code;
  }
  
  /**
   * Looks up the field for a code; for example 7 gives BirthYear and 13 gives
   * SecondarySpecificData.
   */
  public static RegistrationField fromCode (int code) {
    
    RegistrationField result = null;
    
    // Any code outside 1 to 14, including 0 or a negative number, matches no case, so the method
    // returns null.
    switch (code) {
    
    case 1  : result = EmailAddress        ;break;
    case 2  : result = EmailAddressAgain   ;break;
    case 3  : result = Nick                ;break;
    case 4  : result = NickAgain           ;break;
    case 5  : result = Password            ;break;
    case 6  : result = PasswordAgain       ;break;
    case 7  : result = BirthYear           ;break;
    case 8  : result = Gender              ;break;
    case 9  : result = Newsletter          ;break;
    case 10 : result = Terms               ;break;
    case 11 : result = PostalCode          ;break;
    case 12 : result = SpecificData        ;break;
    case 13 : result = SecondarySpecificData   ;break;
    case 14 : result = TVPinCode           ;break;
    }
    
    return result;
  }
}
