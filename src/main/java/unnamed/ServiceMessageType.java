/*
 * Names the operations ServiceHandler dispatches on, looked up from a bundle string by valueOf.
 */
package unnamed;

public enum ServiceMessageType {
    alert, 
    dated, 
    show_trigger_cach, 
    clear_trigger_cach, 
    show_delay_cach,
    delete_delay_cach,
    register_available;
}
