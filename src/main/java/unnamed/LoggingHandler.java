/*
 * Forwards each log event to Dispatcher with its target, the converted event type and the
 * unwrapped properties.
 */
package unnamed;

public class LoggingHandler extends HandlerBase
{

  public LoggingHandler()
  {
  }

  @Override
  public void logEvent(int i, Properties logProperties)
  {
    Dispatcher.dispatch(target, TypeMask.convert(i), logProperties.unwrap());
  }

  public LoggingHandler(StateHolder state)
  {
    super(state);
  }
}
