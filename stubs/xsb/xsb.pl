/*  Stand-in for XSB's own system library: the few XSB predicates and
    conventions that the Java code relies on, in SWI-Prolog. libxsb.so
    consults this file at start and runs every goal through xsb_call/1.
*/

%   xsb_call(+Goal): runs a goal as XSB would take it; an exception is
%   printed, then passed on to the caller.
xsb_call(Goal) :-
    catch(xsb_goal(Goal), E, (print_message(error, E), throw(E))).

xsb_goal((A, B)) :- !,
    xsb_goal(A),
    xsb_goal(B).
xsb_goal(dynamic(Head)) :-              % XSB also takes a term for dynamic/1
    compound(Head), Head \= _/_, !,
    functor(Head, Name, Arity),
    dynamic(Name/Arity).
xsb_goal(Goal) :-                       % apply(F, Args...) calls F(Args...)
    compound(Goal), compound_name_arguments(Goal, apply, [Name|Args]), atom(Name), !,
    Called =.. [Name|Args],
    call(Called).
xsb_goal(Goal) :-
    call(Goal).

%   reconsult(+File): loads File.P from the first library directory that
%   holds it.
reconsult(File) :-
    library_directory(Dir),
    atomic_list_concat([Dir, '/', File, '.P'], Path),
    exists_file(Path), !,
    consult(Path).
