package broadcast;

/**
* Marker type used as an extra constructor parameter of ReceiverAdapter.
*/
public final class ReceiverHelper
{

}
