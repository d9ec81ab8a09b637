/*
 * Empty interface; NumberListAdapter passes an instance to each row binding.
 */
package contact.details;

public interface OptionGroup {

}
