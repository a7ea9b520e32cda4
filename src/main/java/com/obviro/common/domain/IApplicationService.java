package com.obviro.common.domain;

//
// Not persisted, does not need to implement object identity
//
// 1. Does not usually maintain state
// 2. Should work with aggreate roots to get work done
// 3. Authorization to groups/roles goes here
// 4. Transactional boundaries meaning begin/commit happen in
// 5. Other context are orchestrated here
//
// The interface just marks application services
//
public interface IApplicationService
{
    
}
