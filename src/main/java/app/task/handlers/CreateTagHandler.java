/*
 * Creates a tag by name for the current session and returns its lookup entry. Unlike the task
 * handlers, it needs no target id, because TagCreationService is built from the inherited session
 * id alone. Failures are logged and their message copied to the result.
 */
package app.task.handlers;

import com.vp.task.model.TWKTaskManagerCreateTagRequestData;
import com.vp.task.model.TWKTaskManagerCreateTagResult;
import com.vp.task.model.TWKTaskManagerRequestData;
import com.vp.task.model.TWKTaskManagerResult;
import com.vp.vpserver.client.model.task.ClientRefreshHash;
import com.vp.vpserver.client.model.task.TagLookupDTO;
import com.vp.vpserver.client.model.task.result.RequestResult;

import app.image.TagCreationService;
import common.logging.ErrorLogger;

public class CreateTagHandler extends BaseTaskHandler
{

  public CreateTagHandler(ClientRefreshHash refreshHash,
      String sessionId)
  {
    super(refreshHash, sessionId);
  }

  public TWKTaskManagerCreateTagResult createTag(TWKTaskManagerRequestData req)
  {
    // The cast precedes the try, so a wrong request type reaches the caller as ClassCastException.
    TWKTaskManagerCreateTagRequestData request = (TWKTaskManagerCreateTagRequestData) req;
    TWKTaskManagerCreateTagResult result = new TWKTaskManagerCreateTagResult();

    TagCreationService tagService = new TagCreationService(sessionId);
    try
    {
      RequestResult tagLookupResult = tagService.createTag(request.getName());
      // A null reply leaves the tag lookup unset and sets no error message.
      if (tagLookupResult != null)
      {
        // The reply value must be a TagLookupDTO; a different type throws ClassCastException,
        // which the catch turns into an error message.
        TagLookupDTO tagLookup = (TagLookupDTO) tagLookupResult.getValue();
        result.setTagLookup(DtoConverter.toTwkTagLookup(tagLookup));
      }

    } catch (Exception e)
    {
      result.setErrorMessage(e.getMessage());
      ErrorLogger.logError(e);
    }
    return result;
  }

  /**
   * Delegates to createTag so callers holding the base type receive the tag lookup.
   */
  @Override
  public TWKTaskManagerResult execute(TWKTaskManagerRequestData data)
  {
     return createTag(data);
  }

}
