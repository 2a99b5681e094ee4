// Stand-in for the network library's call arguments (a class of its default package): what an
// observable API call is started with. The program's workers take their values from the call's
// own parameters, so it carries nothing.
package unnamed;

public class ApiArgs {
}
