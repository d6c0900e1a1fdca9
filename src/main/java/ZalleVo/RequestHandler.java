package ZalleVo;

/**
 * Request handler interface.
 */
public interface RequestHandler extends HandlerBase {

}
